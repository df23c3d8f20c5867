/*
 * Game-wide logging helpers. logGameInfo and logGameDebug forward to logInfo and logDebug under
 * one fixed tag. Callers still build their message strings before each call.
 */
package com.alnolia.util;

/** Logging is disabled in this build; every method is a no-op. */
public class GameLog
{
    public static void logInfo(String tag, String message)
    {
    }

    public static void logGameInfo(String message) {
        logInfo("Alnolia Hearts Game", message);
    }

    public static void logWarning(String tag, String message)
    {
    }

    public static void logError(String tag, String message)
    {
    }

    public static void logDebug(String tag, String message)
    {
    }

    public static void logGameDebug(String message) {
        logDebug("Alnolia Hearts Game", message);
    }

    public static void logVerbose(String tag, String message)
    {
    }
}
