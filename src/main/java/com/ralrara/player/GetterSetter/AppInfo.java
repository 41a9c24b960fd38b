/*
 * Immutable pair of a player's display name and package name, as stored by Database and shown by
 * the adapter.
 */
package com.ralrara.player.GetterSetter;

public class AppInfo {

    private final String name;
    private final String packageName;

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
