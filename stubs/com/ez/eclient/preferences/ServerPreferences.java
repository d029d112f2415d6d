// Stand-in for the desktop client's ServerPreferences: a server config group's node, backed by its .prefs file.
package com.ez.eclient.preferences;

import java.io.File;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ServerPreferences extends EclipsePreferences {

    private final File file;

    public ServerPreferences(String uniqueId, File file) {
        super(null, uniqueId);
        this.file = file;
    }

    @Override
    protected IPath getLocation() {
        return new Path(file.getAbsolutePath());
    }

    @Override
    protected IEclipsePreferences getLoadLevel() {
        return this;
    }
}
