/*
 * Static access to externalized strings keyed per resource class, delegating the lookup to
 * ExternalizeMessages with a builder that loads bundles through ResourceBundle.getBundle.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Externalized resource bundle.
 */
public class Messages extends ExternalizeMessages {
    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
                    "\n" + //$NON-NLS-1$
                    "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
                    "5737-B16\n" + //$NON-NLS-1$
                    "© Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
                    "\n"; //$NON-NLS

    // Suppress default constructor for noninstantiability
    private Messages() {
    }

    /**
     * Loads a bundle by path for the default locale; both getString overloads share this builder.
     */
    static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
        public ResourceBundle getBundle(String bundlePath) {
            return ResourceBundle.getBundle(bundlePath);
        }
    };

    /**
     * Passes null arguments, for messages without placeholders.
     */
    public static String getString(Class resourceClass, String key) {
        return getString(resourceClass, key, null, builder);
    }

    /**
     * The arguments are passed on with the key; both sync jobs pass the configuration id this way.
     */
    public static String getString(Class resourceClass, String key, Object[] messageArguments) {
        return getString(resourceClass, key, messageArguments, builder);
    }
}
