// Stand-in for the desktop client's EventType.
package com.ez.eclient.configuration.synchro.service;

public enum EventType {
    SyncApplied
}
