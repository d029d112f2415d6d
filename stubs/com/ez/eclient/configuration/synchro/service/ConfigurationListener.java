// Stand-in for the desktop client's ConfigurationListener.
package com.ez.eclient.configuration.synchro.service;

import java.util.List;

public interface ConfigurationListener {
    void notifyEvent(List<ConfigurationEvent> events);
}
