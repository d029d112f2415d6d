// Stand-in for the desktop client's Configuration: the properties of one file of the mirror, re-read on refresh.
package com.ez.eclient.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Configuration {

    private final File file;
    private volatile Properties properties;

    public Configuration(File file) {
        this.file = file;
        refresh();
    }

    public void refresh() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        properties = p;
    }

    public Properties getProperties() {
        return properties;
    }
}
