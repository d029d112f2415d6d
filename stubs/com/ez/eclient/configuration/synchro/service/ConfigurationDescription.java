// Stand-in for the desktop client's ConfigurationDescription: participants implement it.
package com.ez.eclient.configuration.synchro.service;

public interface ConfigurationDescription {
    String getUniqueId();
}
