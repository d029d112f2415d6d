// Stand-in for the desktop client's synchronization service: keeps the listeners and delivers applied synchronizations.
package com.ez.eclient.configuration.synchro.service;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConfigurationSynchroService {

    private final List<Map.Entry<String, ConfigurationListener>> listeners = new ArrayList<>();

    public synchronized void registerListener(String idQualifier, ConfigurationListener listener) {
        listeners.add(new SimpleImmutableEntry<>(idQualifier, listener));
    }

    public void registerListener(ConfigurationListener listener) {
        registerListener(null, listener);
    }

    /** The configuration's own listener, when there is one, hears the events of its id. */
    public void registerConfiguration(ConfigurationDescription config, ConfigurationListener listener) {
        if (listener != null)
            registerListener(config.getUniqueId(), listener);
    }

    /**
     * The client's call when a synchronization of a configuration is applied: a SyncApplied event
     * goes to the listeners qualified with that id and to the unqualified ones.
     */
    public void fireSyncApplied(String configurationId) {
        List<ConfigurationListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, ConfigurationListener> e : listeners) {
                if (e.getKey() == null || Objects.equals(e.getKey(), configurationId))
                    targets.add(e.getValue());
            }
        }
        for (ConfigurationListener l : targets)
            l.notifyEvent(List.of(new ConfigurationEvent(EventType.SyncApplied)));
    }
}
