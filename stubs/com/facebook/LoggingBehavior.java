package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior: the kinds of SDK logging that can be switched on.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
