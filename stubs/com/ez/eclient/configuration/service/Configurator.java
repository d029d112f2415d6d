// Stand-in for the desktop client's Configurator of the DefaultConfigurationService: it calls the plug-in's configurator.
package com.ez.eclient.configuration.service;

import java.util.Properties;

public interface Configurator {
    void preConfigure(Properties properties);

    void postConfigure(DefaultConfigurationService service);
}
