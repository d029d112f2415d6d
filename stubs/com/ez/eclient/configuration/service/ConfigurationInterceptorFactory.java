// Stand-in for the desktop client's ConfigurationInterceptorFactory: a type only.
package com.ez.eclient.configuration.service;

public interface ConfigurationInterceptorFactory {
}
