// Stand-in for the desktop client's Configurator of the DynamicPreferencesService: it calls the plug-in's configurator.
package com.ez.eclient.preferences.service;

import java.util.Properties;

public interface Configurator {
    void preConfigure(Properties properties);

    void postConfigure(DynamicPreferencesService service);
}
