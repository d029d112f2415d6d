// Stand-in for the desktop client's ConfigurationEvent: holds its type.
package com.ez.eclient.configuration.synchro.service;

public class ConfigurationEvent {
    private final EventType type;

    public ConfigurationEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
