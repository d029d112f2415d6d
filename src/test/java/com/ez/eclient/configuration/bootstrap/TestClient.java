package com.ez.eclient.configuration.bootstrap;

import com.ez.eclient.configuration.bootstrap.example.ExampleClient;
import com.ez.eclient.configuration.bootstrap.internal.EclipsePropertiesConfigurator;
import com.ez.eclient.configuration.bootstrap.internal.NonEclipsePropertiesConfigurator;
import com.ez.eclient.configuration.bootstrap.internal.SynchronizationConfigurator;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.preferences.service.DynamicPreferencesService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Plays the client in the tests: the registry with the test participants, then each service
 * configured as the client does. One per JVM, as BootstrapperImpl is.
 */
class TestClient {

    /**
     * The property key under which participants put the mirror root.
     */
    static final String LOCATION = "configuration.default_root_location"; //$NON-NLS-1$

    final ConfigurationSynchroService synchro = new ConfigurationSynchroService();
    final DefaultConfigurationService configService = new DefaultConfigurationService();
    /**
     * One Properties per configure call, in call order, as each configurator's preConfigure filled
     * it.
     */
    final List<Properties> handedOver = new ArrayList<>();

    /** Mirror files of the Eclipse configuration "prefs" and the configuration "conf" in dir. */
    static TestClient start(String root, Path dir) throws Exception {
        // dir may be a subfolder of the root, such as root/test, that does not exist yet.
        Files.createDirectories(dir);
        // Each file is named id plus suffix: "prefs" is read from prefs.prefs and "conf" from
        // conf.properties.
        Files.writeString(dir.resolve("prefs.prefs"), "theme=dark\n"); //$NON-NLS-1$ //$NON-NLS-2$
        Files.writeString(dir.resolve("conf.properties"), "currency=EUR\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // Set before any configure call, because the participant reads it in preConfigure.
        RecordingParticipant.root = root;
        // A participant that throws, a class that is no participant and a class that does not
        // exist come before the recording one; the services must be configured past all three.
        ExampleClient.startRegistry(ThrowingParticipant.class.getName(), "java.lang.Object", //$NON-NLS-1$
                        "no.such.Participant", RecordingParticipant.class.getName()); //$NON-NLS-1$
        return new TestClient();
    }

    void configureSynchro() {
        SynchronizationConfigurator c = new SynchronizationConfigurator();
        c.preConfigure(handOver());
        c.postConfigure(synchro);
    }

    void configurePreferences() {
        EclipsePropertiesConfigurator c = new EclipsePropertiesConfigurator();
        Properties p = handOver();
        c.preConfigure(p);
        // Built only after preConfigure has filled p, because the service takes its mirror
        // location when it is constructed.
        c.postConfigure(new DynamicPreferencesService(p));
    }

    void configureConfigurations() {
        NonEclipsePropertiesConfigurator c = new NonEclipsePropertiesConfigurator();
        c.preConfigure(handOver());
        c.postConfigure(configService);
    }

    /** Changes a mirror file, the synchronization of its configuration is applied, its jobs are done. */
    void applySync(Path file, String content) throws Exception {
        Files.writeString(file, content);
        String name = file.getFileName().toString();
        // The id is the file name up to its first dot: "prefs.prefs" gives "prefs". A name with no
        // dot makes substring throw.
        synchro.fireSyncApplied(name.substring(0, name.indexOf('.')));
        // Waits for all jobs, so the reload has finished before the caller asserts.
        Job.getJobManager().join(null, null);
    }

    private Properties handOver() {
        Properties p = new Properties();
        handedOver.add(p);
        return p;
    }

    /**
     * Fails in both phases, to show that the other participants are still called.
     */
    public static class ThrowingParticipant implements BootstrapParticipant {
        @Override
        public void preConfigure(Properties properties) {
            throw new IllegalStateException("preConfigure fails"); //$NON-NLS-1$
        }

        @Override
        public void postConfigure(Bootstrapper bootstrap) {
            throw new IllegalStateException("postConfigure fails"); //$NON-NLS-1$
        }
    }

    /** Registers "prefs" and "conf", each with its own listener, a listener on "prefs" and one on all. */
    public static class RecordingParticipant implements BootstrapParticipant {
        static String root;
        /**
         * Static, so it counts calls across all services configured in the JVM.
         */
        static int preConfigureCalls;
        static final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public void preConfigure(Properties properties) {
            preConfigureCalls++;
            if (root != null)
                properties.put(LOCATION, root);
            properties.put("recording", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public void postConfigure(Bootstrapper bootstrap) {
            bootstrap.registerEclipseConfiguration(() -> "prefs", listener("prefs own")); //$NON-NLS-1$ //$NON-NLS-2$
            bootstrap.registerConfiguration(() -> "conf", listener("conf own"), null); //$NON-NLS-1$ //$NON-NLS-2$
            bootstrap.registerListener("prefs", listener("prefs qualified")); //$NON-NLS-1$ //$NON-NLS-2$
            bootstrap.registerListener(listener("unqualified")); //$NON-NLS-1$
        }

        private static ConfigurationListener listener(String name) {
            return events -> events.forEach(e -> heard.add(name + " " + e.getType())); //$NON-NLS-1$
        }
    }
}
