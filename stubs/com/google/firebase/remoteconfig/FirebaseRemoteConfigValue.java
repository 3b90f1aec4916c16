package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's value: one fetched string, read as a string or a boolean.
 */
public interface FirebaseRemoteConfigValue {
    String asString();

    /** True for 1/true/t/yes/y/on, false for 0/false/f/no/n/off or "", else IllegalArgumentException. */
    boolean asBoolean() throws IllegalArgumentException;
}
