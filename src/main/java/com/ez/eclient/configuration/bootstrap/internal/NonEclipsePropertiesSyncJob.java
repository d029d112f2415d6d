/*
 * Eclipse job that asks the default configuration service to refresh one configuration by its
 * unique id; it is scheduled when the synchronization service reports an applied sync for that id.
 * The job's name comes from the reload.text message, with the id as argument. The service is fixed
 * at construction, so the job refreshes the service captured when the reload listener was
 * registered.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.eclient.configuration.service.DefaultConfigurationService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job for properties reload.
 * 
 */
public class NonEclipsePropertiesSyncJob extends Job {

    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
                    "\n" + //$NON-NLS-1$
                    "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
                    "5737-B16\n" + //$NON-NLS-1$
                    "© Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
                    "\n"; //$NON-NLS

    private static final Logger L = LoggerFactory.getLogger(NonEclipsePropertiesSyncJob.class);

    private final String configurationUniqueId;
    private final DefaultConfigurationService service;

    /**
     * @param service
     *            service holding the configuration
     * @param configurationUniqueId
     *            id of the configuration to reload
     */
    public NonEclipsePropertiesSyncJob(DefaultConfigurationService service,
                    String configurationUniqueId) {
        super(Messages.getString(NonEclipsePropertiesSyncJob.class,
                        "reload.text", //$NON-NLS-1$
                        new String[] { configurationUniqueId }));
        this.configurationUniqueId = configurationUniqueId;
        this.service = service;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // The info line is logged only after refreshConfiguration returns, and the job then
        // reports OK whatever the refresh did.
        service.refreshConfiguration(configurationUniqueId);
        L.info(String.format("Configuration reload %s", //$NON-NLS-1$
                        configurationUniqueId));

        return Status.OK_STATUS;
    }

}
