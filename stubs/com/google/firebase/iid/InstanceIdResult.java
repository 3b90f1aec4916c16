package com.google.firebase.iid;

/**
 * Stand-in for Firebase's InstanceIdResult: the app instance's registration token.
 */
public interface InstanceIdResult {
    String getToken();
}
