// Stand-in for the desktop client's configuration service: keeps the configurations by id.
package com.ez.eclient.configuration.service;

import com.ez.eclient.configuration.Configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultConfigurationService {

    private final Map<String, Configuration> configurations = new ConcurrentHashMap<>();

    public void registerConfiguration(String uniqueId, Configuration configuration) {
        configurations.put(uniqueId, configuration);
    }

    public void refreshConfiguration(String uniqueId) {
        configurations.get(uniqueId).refresh();
    }

    /** The client's look-up. */
    public Configuration getConfiguration(String uniqueId) {
        return configurations.get(uniqueId);
    }
}
