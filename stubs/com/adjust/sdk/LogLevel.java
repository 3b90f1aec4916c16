package com.adjust.sdk;

/**
 * Stand-in for Adjust's LogLevel: how much the SDK logs.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
