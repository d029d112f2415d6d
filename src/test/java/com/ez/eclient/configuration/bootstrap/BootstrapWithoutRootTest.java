/*
 * With no root location from any participant, configuring the configuration service fails, and the
 * location is absent from the properties it received.
 */
package com.ez.eclient.configuration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapWithoutRootTest {

    @Test
    void configurationServiceRefusedWithoutRootLocation(@TempDir Path dir) throws Exception {
        System.setProperty("com.ez.eclient.environment", "test"); //$NON-NLS-1$ //$NON-NLS-2$
        TestClient client = TestClient.start(null, dir);
        // Only message equality pins which check failed.
        IllegalStateException e = assertThrows(IllegalStateException.class, client::configureConfigurations);
        assertEquals("configuration.default_root_location not set.", e.getMessage()); //$NON-NLS-1$
        // Index 0 is the configuration service's properties, the only service configured here.
        assertEquals(null, client.handedOver.get(0).get(TestClient.LOCATION));
    }
}
