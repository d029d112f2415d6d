/*
 * Gathers configuration contributions from the registered bootstrap participants once, then hands
 * them to three services as each one comes up: synchronization, dynamic preferences and default
 * configuration. Every participant's preConfigure runs before any postConfigure, filling one
 * shared Properties and three lists of recorded listeners and configurations. Each pre hook copies
 * those properties into the caller's Properties, and each post hook stores its service and
 * registers the recorded items with it. Reload listeners are wired by whichever of the
 * synchronization service and a properties service arrives second, so the post hooks may come in
 * either order.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.bootstrap.BootstrapParticipant;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.service.ConfigurationInterceptorFactory;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.eclient.configuration.service.EclipseConfigurationStackFactory;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.configuration.synchro.service.EventType;
import com.ez.eclient.environment.Environment;
import com.ez.eclient.environment.preferences.EnvironmentPreferences;
import com.ez.eclient.preferences.ServerPreferences;
import com.ez.eclient.preferences.ServerScope;
import com.ez.eclient.preferences.service.DynamicPreferencesService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bootstrapper implementation.
 */
public class BootstrapperImpl {

    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
                    "\n" + //$NON-NLS-1$
                    "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
                    "5737-B16\n" + //$NON-NLS-1$
                    "© Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n" + //$NON-NLS-1$
                    "\n"; //$NON-NLS

    private static final Logger L = LoggerFactory.getLogger(BootstrapperImpl.class);

    /**
     * Guards only the lazy creation of the single instance; the instance's public hook methods
     * synchronize on the instance itself, not on this lock.
     */
    private static final Object IMPL_LOCK = new Object();
    private static BootstrapperImpl IMPL = null;

    /**
     * Returns the one shared instance and creates it on the first call. Creating it also loads the
     * participants from the extension registry, so the first call needs the Eclipse platform
     * running.
     */
    public static BootstrapperImpl getBootstrapper() {
        synchronized (IMPL_LOCK) {
            if (IMPL == null) {
                L.debug("Configuration bootstrapper created."); //$NON-NLS-1$
                IMPL = new BootstrapperImpl();
            }
            return IMPL;
        }
    }

    /**
     * Records one listener registration. A null idQualifier means the listener was registered
     * without a filter, and it is later replayed through the unqualified registerListener
     * overload.
     */
    private class ConfigListenerElement {
        /**
         * @param idQualifier
         * @param listener
         */
        ConfigListenerElement(String idQualifier,
                        ConfigurationListener listener) {
            this.idQualifier = idQualifier;
            this.listener = listener;
        }

        String idQualifier;
        ConfigurationListener listener;
    }

    /**
     * Records one configuration registration. interceptorFactory is null for Eclipse
     * configurations, and configListener may be null as the Bootstrapper contract allows.
     */
    private class ConfigConfigurationElement {
        /**
         * @param config
         * @param configListener
         * @param interceptorFactory
         */
        ConfigConfigurationElement(ConfigurationDescription config,
                        ConfigurationListener configListener,
                        ConfigurationInterceptorFactory interceptorFactory) {
            this.config = config;
            this.configListener = configListener;
            this.interceptorFactory = interceptorFactory;
        }

        ConfigurationDescription config;
        ConfigurationListener configListener;
        ConfigurationInterceptorFactory interceptorFactory;
    }

    /**
     * Participants in extension registry order, fixed once at construction.
     */
    private List<BootstrapParticipant> participants;
    /**
     * Merged participant properties; null until the first pre or post hook runs
     * ensureExtensionExecuted.
     */
    private Properties properties = null;
    /**
     * Set once the participants have run, even if that run threw, so participants are invoked at
     * most once per instance.
     */
    private boolean extentionsExecuted = false;

    /**
     * Listeners recorded from participants; they are replayed only to the synchronization service.
     */
    private List<ConfigListenerElement> listenerConfigElements =
                    new LinkedList<ConfigListenerElement>();

    /**
     * Configurations registered as Eclipse configurations. They go to the synchronization service
     * and, by unique id, to the preferences service as server config groups.
     */
    private List<ConfigConfigurationElement> eclipseConfigElements =
                    new LinkedList<ConfigConfigurationElement>();

    /**
     * Configurations registered with an interceptor factory. They go to the synchronization
     * service and, built as configuration stacks, to the default configuration service.
     */
    private List<ConfigConfigurationElement> configElements =
                    new LinkedList<ConfigConfigurationElement>();

    /**
     * Each service stays null until its post hook runs; the reload wiring checks these fields to
     * know whether both partners are present.
     */
    private ConfigurationSynchroService synchroService;
    private DynamicPreferencesService preferencesService;
    private DefaultConfigurationService configService;

    /**
     * A participant whose class fails to instantiate here is left out for the life of the
     * instance.
     */
    private BootstrapperImpl() {
        participants = loadExtensions();
    }

    /**
     * @param properties
     */
    public synchronized void preConfigureEclipsePropertiesSevice(Properties properties) {
        // Runs the participants on first use, then copies the merged properties over the caller's,
        // so a key set by a participant replaces the caller's value for that key.
        L.debug("Preconfigure eclipse properties service."); //$NON-NLS-1$
        ensureExtensionExecuted();
        properties.putAll(this.properties);
    }

    /**
     * @param properties
     */
    public synchronized void preConfigureSynchroSevice(Properties properties) {
        // Same merge as for the Eclipse properties service; all three pre hooks hand out the same
        // merged properties.
        L.debug("Preconfigure sychronization service."); //$NON-NLS-1$
        ensureExtensionExecuted();
        properties.putAll(this.properties);
    }

    /**
     * @param properties
     */
    public synchronized void prePropertiesSevice(Properties properties) {
        L.debug("Preconfigure properties service."); //$NON-NLS-1$
        ensureExtensionExecuted();
        properties.putAll(this.properties);
    }

    /**
     * @param service
     */
    public synchronized void postConfigureSynchroService(
                    ConfigurationSynchroService service) {
        // The synchronization service first gets the recorded listeners and configurations, then
        // reload listeners for each properties service that is already present.
        L.debug("Postconfigure sychronization service."); //$NON-NLS-1$
        ensureExtensionExecuted();

        synchroService = service;
        configureSynchroService();

        // A reload listener needs both the synchronization service and its target service; if the
        // target arrived earlier, its reload wiring was deferred to this point.
        if (preferencesService != null) {
            L.debug("Postconfigure updated eclipse properties reload."); //$NON-NLS-1$
            configureEclipsePropertiesReload();
        }

        if (configService != null) {
            L.debug("Postconfigure updated properties reload."); //$NON-NLS-1$
            configurePropertiesReload();
        }
    }

    /**
     * @param preferencesService
     */
    public synchronized void postConfigureEclipsePropertiesService(
                    DynamicPreferencesService preferencesService) {
        L.debug("Postconfigure eclipse properties service."); //$NON-NLS-1$
        ensureExtensionExecuted();

        // Registers the Eclipse configuration ids as server config groups, then wires their reload
        // only if the synchronization service is already here; otherwise
        // postConfigureSynchroService does it later.
        this.preferencesService = preferencesService;
        configureEclipsePropertiesService();

        if (synchroService != null) {
            L.debug("Postconfigure updated eclipse properties reload."); //$NON-NLS-1$
            configureEclipsePropertiesReload();
        }
    }

    /**
     * @param configService
     */
    public synchronized void postConfigurePropertiesService(
                    DefaultConfigurationService configService) {
        L.debug("Postconfigure properties service."); //$NON-NLS-1$
        ensureExtensionExecuted();

        // The field is assigned before configurePropertiesService, which throws
        // IllegalStateException when no root location was set; that exception leaves this method
        // before the reload wiring runs.
        this.configService = configService;
        configurePropertiesService(configService);

        if (synchroService != null) {
            L.debug("Postconfigure updated properties reload."); //$NON-NLS-1$
            configurePropertiesReload();
        }
    }

    /**
     * Instantiates the class attribute of each element of the participant extension point.
     * Elements whose class cannot be created are logged and skipped, and objects that are not a
     * BootstrapParticipant are skipped without a log entry.
     */
    private List<BootstrapParticipant> loadExtensions() {
        List<BootstrapParticipant> cl =
                        new LinkedList<BootstrapParticipant>();

        IConfigurationElement[] configs =
                        Platform.getExtensionRegistry()
                                        .getConfigurationElementsFor("com.ez.eclient.configuration.bootstrap.participant"); //$NON-NLS-1$

        // With no contributions the list is empty and the bootstrap runs without participants.
        if (configs == null)
            return cl;

        for (IConfigurationElement ce : configs) {
            Object e = null;
            try {
                e = ce.createExecutableExtension("class"); //$NON-NLS-1$
            } catch (CoreException ex) {
                L.error("Can't create extension.", ex); //$NON-NLS-1$
            }
            if (e == null || !(e instanceof BootstrapParticipant))
                continue;

            cl.add((BootstrapParticipant) e);
        }

        return cl;
    }

    /**
     * Runs the participant lifecycle once, in a fixed order: every preConfigure into a fresh
     * Properties, then the root location adjustment, then every postConfigure with a recording
     * Bootstrapper.
     */
    private void ensureExtensionExecuted() {
        if (extentionsExecuted) {
            L.debug("Extensions already executed."); //$NON-NLS-1$
            return;
        }

        properties = new Properties();
        try {
            // An exception from one participant is logged and the remaining participants still
            // run; any properties it set before failing are kept.
            for (BootstrapParticipant bp : participants) {
                L.debug("Preconfigure " + bp); //$NON-NLS-1$
                try {
                    bp.preConfigure(properties);
                } catch (Exception ex) {
                    L.error("Uncaught exception.", ex); //$NON-NLS-1$
                }
            }

            // Runs after all preConfigure calls so that a root location set by any participant is
            // seen, and before the pre hooks hand the merged properties out.
            setupServerMirrorLocation(properties);

            for (BootstrapParticipant bp : participants) {
                try {
                    // The Bootstrapper given to participants only appends to the lists; nothing
                    // reaches a service until that service's post hook replays the lists. A fresh
                    // instance is built for each participant.
                    bp.postConfigure(new Bootstrapper() {
                        @Override
                        public void registerListener(String idQualifier,
                                        ConfigurationListener listener) {
                            listenerConfigElements
                                            .add(new ConfigListenerElement(
                                                            idQualifier,
                                                            listener));
                        }

                        @Override
                        public void registerListener(
                                        ConfigurationListener listener) {
                            // Stored with a null qualifier so that configureSynchroService uses
                            // the unfiltered registration.
                            listenerConfigElements.add(new ConfigListenerElement(
                                            null,
                                            listener));
                        }

                        @Override
                        public void registerEclipseConfiguration(
                                        ConfigurationDescription description,
                                        ConfigurationListener listener) {
                            eclipseConfigElements
                                            .add(new ConfigConfigurationElement(
                                                            description,
                                                            listener,
                                                            null));
                        }

                        @Override
                        public void registerConfiguration(
                                        ConfigurationDescription description,
                                        ConfigurationListener listener,
                                        ConfigurationInterceptorFactory interceptorFactory) {
                            configElements
                                            .add(new ConfigConfigurationElement(
                                                            description,
                                                            listener,
                                                            interceptorFactory));
                        }
                    });
                } catch (Exception ex) {
                    L.error("Uncaught exception.", ex); //$NON-NLS-1$
                }
            }

        } finally {
            // In finally so that a failure outside the per-participant catches still marks the run
            // as done, and the run is never retried.
            extentionsExecuted = true;
        }
    }

    /**
     * Appends the current environment id to the configured root location, so each environment gets
     * its own mirror directory. Example: root /data/cfg with environment id dev becomes the
     * absolute path /data/cfg/dev. With no root or no environment the property is left as it was.
     * The caller passes this.properties, so the read and the write use the same object.
     */
    private void setupServerMirrorLocation(Properties properties) {
        String rootLocation = (String) this.properties.get("configuration.default_root_location"); //$NON-NLS-1$
        if (rootLocation == null) {
            L.warn("Root location not set."); //$NON-NLS-1$
            return;
        }

        Environment e = EnvironmentPreferences.getEnvironment();
        if (e == null) {
            L.debug("Environment not set."); //$NON-NLS-1$
            return;
        }

        // A relative root is resolved against the working directory by getAbsolutePath.
        rootLocation = new File(rootLocation, e.getId()).getAbsolutePath();
        properties.put("configuration.default_root_location", rootLocation); //$NON-NLS-1$
    }

    /**
     * Replays every recorded registration to the synchronization service; each failure is logged
     * and the loop continues. Eclipse and non-Eclipse configurations are registered the same way,
     * and the interceptor factory is not passed on.
     */
    private void configureSynchroService() {
        for (ConfigListenerElement e : listenerConfigElements) {
            try {
                if (e.idQualifier != null) {
                    synchroService.registerListener(e.idQualifier, e.listener);
                } else {
                    synchroService.registerListener(e.listener);
                }
            } catch (Exception ex) {
                L.error("Can't register listener " + e.idQualifier, ex); //$NON-NLS-1$
            }
        }

        for (ConfigConfigurationElement e : eclipseConfigElements) {
            try {
                synchroService.registerConfiguration(e.config, e.configListener);
            } catch (Exception ex) {
                L.error("Can't register " + e.config.getUniqueId(), ex); //$NON-NLS-1$
            }
        }

        for (ConfigConfigurationElement e : configElements) {
            try {
                synchroService.registerConfiguration(e.config, e.configListener);
            } catch (Exception ex) {
                L.error("Can't register " + e.config.getUniqueId(), ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Registers only the unique id of each Eclipse configuration; its description and listener go
     * to the synchronization service alone.
     */
    private void configureEclipsePropertiesService() {
        for (ConfigConfigurationElement e : eclipseConfigElements) {
            try {
                preferencesService.registerServerConfigGroup(e.config.getUniqueId());
            } catch (Exception ex) {
                L.error("Can't register " + e.config.getUniqueId(), ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Builds one configuration stack per recorded configuration from the mirrored root location
     * and registers it under its unique id. Without a root location nothing is registered and
     * IllegalStateException reaches the caller.
     */
    private void configurePropertiesService(DefaultConfigurationService configService) {
        String mirroredLocation =
                        properties.getProperty("configuration.default_root_location"); //$NON-NLS-1$

        if (mirroredLocation == null)
            throw new IllegalStateException("configuration.default_root_location not set."); //$NON-NLS-1$

        for (ConfigConfigurationElement e : configElements) {
            try {
                Configuration c =
                                EclipseConfigurationStackFactory.create(mirroredLocation,
                                                e.config,
                                                e.interceptorFactory);
                configService.registerConfiguration(e.config.getUniqueId(), c);
            } catch (Exception ex) {
                L.error("Can't register " + e.config.getUniqueId(), ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * For each Eclipse configuration whose server scope node exists and is a ServerPreferences,
     * registers a listener filtered by its unique id that schedules an EclipsePropertiesSyncJob.
     * Any other id is logged and gets no listener.
     */
    private void configureEclipsePropertiesReload() {
        for (ConfigConfigurationElement e : eclipseConfigElements) {
            final String uniqueId = e.config.getUniqueId();

            // checkup
            IEclipsePreferences p = ServerScope.INSTANCE.getNode(uniqueId);
            if (p == null) {
                L.error(String.format("Can't get %s from %s.", //$NON-NLS-1$
                                uniqueId,
                                "configurationServer")); //$NON-NLS-1$
                continue;
            }

            if (!(p instanceof ServerPreferences)) {
                L.error(String.format("%s not an instance of %s.", //$NON-NLS-1$
                                uniqueId,
                                ServerPreferences.class));
                continue;
            }

            L.debug(String.format("Register listener for %s.", uniqueId)); //$NON-NLS-1$

            try {
                synchroService.registerListener(uniqueId,
                                new ConfigurationListener() {
                                    @Override
                                    public void notifyEvent(List<ConfigurationEvent> el) {
                                        // Schedules at most one job per delivered batch: a batch
                                        // of an unrelated event followed by two SyncApplied events
                                        // schedules a single job, and a batch with no SyncApplied
                                        // event schedules none.
                                        boolean reload = false;

                                        if (L.isTraceEnabled())
                                            L.trace("Events received for eclipse configuration " + uniqueId); //$NON-NLS-1$

                                        for (ConfigurationEvent e : el) {
                                            if (e.getType() == EventType.SyncApplied) {
                                                reload = true;
                                                break;
                                            }
                                        }

                                        if (reload) {
                                            EclipsePropertiesSyncJob j =
                                                            new EclipsePropertiesSyncJob(uniqueId);
                                            j.schedule();

                                            if (L.isTraceEnabled())
                                                L.trace("Reload job scheduled for eclipse configuration " + uniqueId); //$NON-NLS-1$
                                        }
                                    }
                                });
            } catch (Exception ex) {
                L.error("Can't register listener " + uniqueId, ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Same pattern for the default configuration service, scheduling a NonEclipsePropertiesSyncJob
     * instead; no server scope check is made here.
     */
    private void configurePropertiesReload() {
        for (ConfigConfigurationElement e : configElements) {
            final String uniqueId = e.config.getUniqueId();
            // Copied to a final local so the anonymous listener captures the service that is
            // current at registration time.
            final DefaultConfigurationService configService = this.configService;

            try {
                synchroService.registerListener(uniqueId,
                                new ConfigurationListener() {
                                    @Override
                                    public void notifyEvent(List<ConfigurationEvent> el) {
                                        boolean reload = false;

                                        if (L.isTraceEnabled())
                                            L.trace("Events received for configuration" + uniqueId); //$NON-NLS-1$

                                        for (ConfigurationEvent e : el) {
                                            if (e.getType() == EventType.SyncApplied) {
                                                reload = true;
                                                break;
                                            }
                                        }

                                        if (reload) {
                                            NonEclipsePropertiesSyncJob j =
                                                            new NonEclipsePropertiesSyncJob(configService,
                                                                            uniqueId);
                                            j.schedule();

                                            if (L.isTraceEnabled())
                                                L.trace("Reload job scheduled for configuration " + uniqueId); //$NON-NLS-1$
                                        }
                                    }
                                });
            } catch (Exception ex) {
                L.error("Can't register listener " + uniqueId, ex); //$NON-NLS-1$
            }
        }
    }
}
