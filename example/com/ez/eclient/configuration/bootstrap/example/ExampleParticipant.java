package com.ez.eclient.configuration.bootstrap.example;

import com.ez.eclient.configuration.bootstrap.BootstrapParticipant;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;

import java.util.Properties;

/**
 * The example's participant: sets the mirror root, registers two Eclipse configurations, two
 * configurations and a listener that prints every event.
 */
public class ExampleParticipant implements BootstrapParticipant {

    static final String[] ECLIPSE_CONFIGURATIONS = { "appearance", "network" }; //$NON-NLS-1$ //$NON-NLS-2$
    static final String[] CONFIGURATIONS = { "catalog", "accounts" }; //$NON-NLS-1$ //$NON-NLS-2$

    /** The mirror root, given on the command line; null when none was given. */
    static String root;

    @Override
    public void preConfigure(Properties properties) {
        // When no root is given the key stays unset rather than being set to null, because
        // Properties rejects null values.
        if (root != null)
            properties.put("configuration.default_root_location", root); //$NON-NLS-1$
    }

    @Override
    public void postConfigure(Bootstrapper bootstrap) {
        // Each lambda captures its own loop id. A null listener means the configuration has no
        // listener of its own.
        for (String id : ECLIPSE_CONFIGURATIONS)
            bootstrap.registerEclipseConfiguration(() -> id, null);
        for (String id : CONFIGURATIONS)
            bootstrap.registerConfiguration(() -> id, null, null);
        // Unqualified, so it hears the events of every configuration id.
        bootstrap.registerListener(events -> {
            for (ConfigurationEvent e : events)
                System.out.println("participant listener: " + e.getType()); //$NON-NLS-1$
        });
    }
}
