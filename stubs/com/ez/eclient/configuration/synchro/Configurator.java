// Stand-in for the desktop client's Configurator of the ConfigurationSynchroService: it calls the plug-in's configurator.
package com.ez.eclient.configuration.synchro;

import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;

import java.util.Properties;

public interface Configurator {
    void preConfigure(Properties properties);

    void postConfigure(ConfigurationSynchroService service);
}
