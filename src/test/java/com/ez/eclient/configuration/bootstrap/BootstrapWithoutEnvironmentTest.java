/*
 * Runs without the environment property, so the mirror directory is root itself. The
 * synchronization service is configured after the other two, and the reload tests show that
 * SyncApplied events still reach the reload listeners in that order.
 */
package com.ez.eclient.configuration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ez.eclient.preferences.ServerScope;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No environment; the synchronization service is configured last. */
class BootstrapWithoutEnvironmentTest {

    @TempDir
    static Path root;
    static TestClient client;

    @BeforeAll
    static void start() throws Exception {
        client = TestClient.start(root.toString(), root);
        client.configurePreferences();
        client.configureConfigurations();
        client.configureSynchro();
    }

    @Test
    void mirrorLocationIsTheRoot() {
        // Index 0 is the preferences service's properties, since it is configured first here. The
        // root stays unchanged because no environment subdirectory is added.
        assertEquals(root.toString(), client.handedOver.get(0).get(TestClient.LOCATION));
    }

    @Test
    void eclipseConfigurationReloadedWhenSyncApplied() throws Exception {
        // Changes the mirror file from dark to light, so the assertion passes only after a reload.
        client.applySync(root.resolve("prefs.prefs"), "theme=light\n"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("light", ServerScope.INSTANCE.getNode("prefs").get("theme", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    void configurationReloadedWhenSyncApplied() throws Exception {
        client.applySync(root.resolve("conf.properties"), "currency=USD\n"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("USD", client.configService.getConfiguration("conf").getProperties().get("currency")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
