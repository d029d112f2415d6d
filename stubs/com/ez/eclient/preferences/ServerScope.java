// Stand-in for the desktop client's ServerScope: the nodes of the registered server config groups.
package com.ez.eclient.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ServerScope {

    public static final ServerScope INSTANCE = new ServerScope();

    private final Map<String, IEclipsePreferences> nodes = new ConcurrentHashMap<>();

    /** The registered node, or null when that group was never registered. */
    public IEclipsePreferences getNode(String uniqueId) {
        return nodes.get(uniqueId);
    }

    /** Used by the stand-in DynamicPreferencesService. */
    public void addNode(ServerPreferences node) {
        nodes.put(node.name(), node);
    }
}
