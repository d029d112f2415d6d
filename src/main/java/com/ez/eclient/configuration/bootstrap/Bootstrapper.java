package com.ez.eclient.configuration.bootstrap;

import com.ez.eclient.configuration.service.ConfigurationInterceptorFactory;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;

/**
 * Give hooks to register configuration listeners and eclipse configurations.
 * 
 *
 */
public interface Bootstrapper {

    /**
     * Registers a configuration listener. The optional idQualifier is used to
     * filter the events fired to the listener. When idQualifier is not set, all
     * the events are fired to the listener.
     * 
     * @param idQualifier
     * @param listener
     */
    void registerListener(String idQualifier, ConfigurationListener listener);

    /**
     * Registers a configuration listener. All the events are fired to the listener,
     * even ignored event locally. Be careful.
     * 
     * @param listener
     */
    void registerListener(ConfigurationListener listener);

    /**
     * Registers an eclipse configuration.
     * 
     * @param config
     * @param configListener
     *            optional, can be null
     */
    void registerEclipseConfiguration(ConfigurationDescription config,
                    ConfigurationListener configListener);

    /**
     * Registers a configuration, built with the given interceptor factory.
     * 
     * @param config
     * @param configListener
     *            optional, can be null
     *
     * @param interceptorFactory
     */
    void registerConfiguration(ConfigurationDescription config,
                    ConfigurationListener configListener,
                    ConfigurationInterceptorFactory interceptorFactory);

}
