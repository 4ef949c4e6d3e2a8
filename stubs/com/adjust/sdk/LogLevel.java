/*
 * Stand-in for the Adjust attribution SDK (not served by the registry): the one log level called.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
