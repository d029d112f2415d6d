/*
 * Adapts the synchronization service's Configurator callbacks to the shared BootstrapperImpl.
 * preConfigure receives the participants' merged properties, and postConfigure hands over the
 * ConfigurationSynchroService, which gets every recorded listener and configuration plus reload
 * listeners for the properties services already configured.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.eclient.configuration.synchro.Configurator;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;

import java.util.Properties;

/**
 * @see com.ez.eclient.configuration.synchro.Configurator
 */
public class SynchronizationConfigurator implements Configurator {

    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
                    "\n" + //$NON-NLS-1$
                    "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
                    "5737-B16\n" + //$NON-NLS-1$
                    "© Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
                    "\n"; //$NON-NLS

    @Override
    public void preConfigure(Properties properties) {
        final BootstrapperImpl bs = BootstrapperImpl.getBootstrapper();
        bs.preConfigureSynchroSevice(properties);
    }

    @Override
    public void postConfigure(ConfigurationSynchroService service) {
        // The delegate method is synchronized on the bootstrapper, so it cannot interleave with
        // the other services' post hooks.
        final BootstrapperImpl bs = BootstrapperImpl.getBootstrapper();
        bs.postConfigureSynchroService(service);
    }
}
