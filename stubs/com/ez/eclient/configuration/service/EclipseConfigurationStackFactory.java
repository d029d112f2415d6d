// Stand-in for the desktop client's EclipseConfigurationStackFactory: no interceptors, only the mirrored file.
package com.ez.eclient.configuration.service;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;

import java.io.File;

public class EclipseConfigurationStackFactory {

    /** The Configuration of <code>mirroredLocation/uniqueId.properties</code>. */
    public static Configuration create(String mirroredLocation, ConfigurationDescription description,
                    ConfigurationInterceptorFactory interceptorFactory) {
        return new Configuration(new File(mirroredLocation, description.getUniqueId() + ".properties")); //$NON-NLS-1$
    }
}
