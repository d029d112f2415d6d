/*
 * Eclipse job that reloads one server scope preference node from its backing store after a
 * synchronization has been applied. The job's displayed name comes from the reload.text message,
 * with the configuration id as its argument. run looks the node up in ServerScope and calls sync;
 * a missing node or a BackingStoreException is only logged.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.eclient.preferences.ServerScope;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job for eclipse properties reload.
 * 
 */
public class EclipsePropertiesSyncJob extends Job {

    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
                    "\n" + //$NON-NLS-1$
                    "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
                    "5737-B16\n" + //$NON-NLS-1$
                    "© Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
                    "\n"; //$NON-NLS

    private static final Logger L = LoggerFactory.getLogger(EclipsePropertiesSyncJob.class);

    private final String configurationUniqueId;

    /**
     * @param configurationUniqueId
     *            id of the eclipse configuration to reload
     */
    public EclipsePropertiesSyncJob(String configurationUniqueId) {
        super(Messages.getString(EclipsePropertiesSyncJob.class,
                        "reload.text", //$NON-NLS-1$
                        new String[] { configurationUniqueId }));
        this.configurationUniqueId = configurationUniqueId;

    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // Looked up when the job runs, not at construction, so the node current at run time is
        // used.
        IEclipsePreferences p = ServerScope.INSTANCE.getNode(configurationUniqueId);
        if (p == null) {
            L.error(String.format("Can't get %s from %s.", //$NON-NLS-1$
                            configurationUniqueId,
                            "configurationServer")); //$NON-NLS-1$
        } else {
            try {
                p.sync();
                L.info(String.format("Eclipse configuration reload %s:%s", //$NON-NLS-1$
                                "configurationServer", //$NON-NLS-1$
                                configurationUniqueId));
            } catch (BackingStoreException e) {
                L.error("Can't reload " + configurationUniqueId); //$NON-NLS-1$
            }
        }

        // OK is returned even when the node is missing or sync fails, so the job framework reports
        // no error and the failure shows only in the log.
        return Status.OK_STATUS;
    }

}
