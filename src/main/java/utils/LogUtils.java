package utils;

public class LogUtils {

    public static void Verbose(String tag, String message) {
    }

    public static void Verbose(String message) {
    }

    public static void Exception(Exception e) {
    }

    public static void Exception(Exception e, String message) {
    }

    public static void Exception(Exception e, String tag, String message) {
        // Nulls become "", but the reassignment is local and never reaches the caller.
        message = message != null ? message : "";
    }
}
