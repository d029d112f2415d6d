/*
 * Runs one registry whose participant entries are a throwing participant, java.lang.Object, a
 * class that does not exist and the recording participant, so every test also shows that bad
 * entries do not stop the good one. The environment property "test" is set before any configurator
 * runs, and the mirror files are written under root/test while the participant gives only root.
 * The three services are configured once for all tests, synchronization first. Test order is not
 * fixed, so tests that rewrite mirror files keep the values the others assert.
 */
package com.ez.eclient.configuration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ez.eclient.configuration.bootstrap.TestClient.RecordingParticipant;
import com.ez.eclient.configuration.bootstrap.internal.EclipsePropertiesSyncJob;
import com.ez.eclient.configuration.bootstrap.internal.NonEclipsePropertiesSyncJob;
import com.ez.eclient.preferences.ServerScope;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Environment set; the synchronization service is configured first. */
class BootstrapTest {

    @TempDir
    static Path root;
    static TestClient client;

    @BeforeAll
    static void start() throws Exception {
        // Read through EnvironmentPreferences when the configurators run, so it must be set before
        // start.
        System.setProperty("com.ez.eclient.environment", "test"); //$NON-NLS-1$ //$NON-NLS-2$
        client = TestClient.start(root.toString(), root.resolve("test")); //$NON-NLS-1$
        client.configureSynchro();
        client.configurePreferences();
        client.configureConfigurations();
    }

    @Test
    void participantsPreConfiguredOnceAndMergedPropertiesHandedToAllServicesPastFailingOnes() {
        // The participant gave root, yet each service gets root/test: the environment id is
        // appended as a subdirectory.
        Map<String, String> expected = Map.of(TestClient.LOCATION, root.resolve("test").toString(), //$NON-NLS-1$
                        "recording", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(List.of(expected, expected, expected), client.handedOver);
        // Three configurators ran, but the participants' preConfigure was called only once, and
        // its result was handed to each service.
        assertEquals(1, RecordingParticipant.preConfigureCalls);
    }

    @Test
    void synchroServiceHasListenersAndConfigurations() {
        // Cleared because the applySync calls of another test may already have added events.
        RecordingParticipant.heard.clear();
        client.synchro.fireSyncApplied("prefs"); //$NON-NLS-1$
        client.synchro.fireSyncApplied("conf"); //$NON-NLS-1$
        // Fires "prefs" (its qualified, unqualified and own listeners) then "conf" (unqualified
        // and own), in the order the service holds them.
        assertEquals(List.of("prefs qualified SyncApplied", "unqualified SyncApplied", "prefs own SyncApplied", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        "unqualified SyncApplied", "conf own SyncApplied"), //$NON-NLS-1$ //$NON-NLS-2$
                        RecordingParticipant.heard);
    }

    @Test
    void preferencesServiceHasServerConfigGroupReadFromMirror() {
        assertEquals("dark", ServerScope.INSTANCE.getNode("prefs").get("theme", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    void configurationServiceHasConfigurationReadFromMirror() {
        assertEquals("EUR", client.configService.getConfiguration("conf").getProperties().get("currency")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    void reloadListenersInPlaceWhenSynchroServiceConfiguredFirst() throws Exception {
        // Keeps theme=dark and currency=EUR so the mirror-read tests still pass if they run after
        // this one.
        client.applySync(root.resolve("test/prefs.prefs"), "theme=dark\nreloaded=yes\n"); //$NON-NLS-1$ //$NON-NLS-2$
        client.applySync(root.resolve("test/conf.properties"), "currency=EUR\nreloaded=yes\n"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("yes", ServerScope.INSTANCE.getNode("prefs").get("reloaded", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("yes", client.configService.getConfiguration("conf").getProperties().get("reloaded")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    void reloadJobsNamedFromBundleWithTheId() {
        assertEquals("Reloading Eclipse configuration prefs", new EclipsePropertiesSyncJob("prefs").getName()); //$NON-NLS-1$ //$NON-NLS-2$
        // A null first argument is enough here because only the job's name is read.
        assertEquals("Reloading configuration conf", new NonEclipsePropertiesSyncJob(null, "conf").getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
