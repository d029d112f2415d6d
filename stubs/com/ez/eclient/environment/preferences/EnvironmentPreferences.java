// Stand-in for the desktop client's EnvironmentPreferences: the environment is the system property com.ez.eclient.environment.
package com.ez.eclient.environment.preferences;

import com.ez.eclient.environment.Environment;

public class EnvironmentPreferences {

    /** The environment named by -Dcom.ez.eclient.environment, null when it is not set. */
    public static Environment getEnvironment() {
        String id = System.getProperty("com.ez.eclient.environment"); //$NON-NLS-1$
        return id == null ? null : new Environment(id);
    }
}
