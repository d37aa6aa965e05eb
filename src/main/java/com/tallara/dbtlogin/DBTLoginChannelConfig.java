/*
 * Maps each channel key (qq, wx, facebook) to the LoginChannel class to build for it.
 */
package com.tallara.dbtlogin;

public enum DBTLoginChannelConfig {
    /**
     * The $ form is the binary name of a nested class, the form Class.forName takes.
     */
    QQ("qq", "com.tallara.dbtlogin.channel.SignInChannel$QQ"),
    WX("wx", "com.tallara.dbtlogin.channel.SignInChannel$WX"),
    FACEBOOK("facebook", "com.tallara.dbtlogin.channel.SignInChannel$Facebook");

    /**
     * This is the lowercase key, not Enum.name(), which would give QQ.
     */
    public final String name;
    public final String className;

    DBTLoginChannelConfig(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public static String getClassByKey(String key) {
        for (DBTLoginChannelConfig config : values()) {
            if (config.name.equals(key)) {
                return config.className;
            }
        }
        // An unknown or null key gives null, and matching is case-sensitive.
        return null;
    }
}
