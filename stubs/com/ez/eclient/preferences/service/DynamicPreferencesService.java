// Stand-in for the desktop client's preferences service: server config groups read from the mirror location.
package com.ez.eclient.preferences.service;

import com.ez.eclient.preferences.ServerPreferences;
import com.ez.eclient.preferences.ServerScope;

import java.io.File;
import java.util.Properties;

import org.osgi.service.prefs.BackingStoreException;

public class DynamicPreferencesService {

    private final String mirrorLocation;

    /** Made from the properties that its configurator's preConfigure filled. */
    public DynamicPreferencesService(Properties properties) {
        mirrorLocation = properties.getProperty("configuration.default_root_location"); //$NON-NLS-1$
    }

    /** Creates the group's node in ServerScope, read from <code>mirror location/uniqueId.prefs</code>. */
    public void registerServerConfigGroup(String uniqueId) throws BackingStoreException {
        ServerPreferences node = new ServerPreferences(uniqueId, new File(mirrorLocation, uniqueId + ".prefs")); //$NON-NLS-1$
        node.sync();
        ServerScope.INSTANCE.addNode(node);
    }
}
