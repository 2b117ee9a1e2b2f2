/*
 * Wraps android.util.Log in static helpers. The shorter overloads fill in the fixed tag "TAG" and,
 * for exceptions, the exception's own message, then pass on to the full forms that write verbose
 * or error entries.
 */
package utils;

import android.util.Log;

public class LogUtils {

    public static void Verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void Verbose(String message) {
        Verbose("TAG", message);
    }

    public static void Exception(Exception e) {
        Exception(e, "TAG", e.getMessage());
    }

    public static void Exception(Exception e, String message) {
        Exception(e, "TAG", message);
    }

    public static void Exception(Exception e, String tag, String message) {
        // Nulls become "", so the log line always has a message.
        message = message != null ? message : "";
        Log.e(tag, message, e);
    }
}
