package com.ez.eclient.configuration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        assertEquals(root.toString(), client.handedOver.get(0).get(TestClient.LOCATION));
    }
}
