/*
 * Immutable id and display name of a person found by a login code.
 */
package com.telvozo.pos.forms;

public class AppUser {
    private final String id;
    private final String name;

    public AppUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
