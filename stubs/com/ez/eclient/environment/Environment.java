// Stand-in for the desktop client's Environment.
package com.ez.eclient.environment;

public class Environment {
    private final String id;

    public Environment(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
