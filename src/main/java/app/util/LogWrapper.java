package app.util;

import android.util.Log;

/**
 * 用来针对Android系统的Log做包装。
 */
public class LogWrapper {

    /** 本类是否生效的开关。 */
    public static final boolean ENABLED = true;

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int verbose(String tag, String msg) {
        // ENABLED is a compile-time constant, so setting it to false lets the compiler drop every
        // Log call below; each wrapper then returns 0 and writes nothing.
        if (ENABLED) {
            // Passes through Log's result, the number of bytes written.
            return Log.v(tag, msg);
        }
        // 0 is returned only when logging is switched off.
        return 0;
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     *
     * @return logcat根据你的tag、消息和throwable打出来的实际结果
     */
    public static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            // Log appends the throwable's stack trace after the message on a new line.
            return Log.v(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int debug(String tag, String msg) {
        if (ENABLED) {
            // DEBUG and VERBOSE lines are emitted whenever ENABLED is true; this class adds no
            // level filter beyond logcat's own.
            return Log.d(tag, msg);
        }
        return 0;
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     *
     * @return the number of bytes written
     */
    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            // As with every method here, the int is Log's byte count.
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int info(String tag, String msg) {
        if (ENABLED) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    /**
     * Send an INFO log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     *
     * @return logcat根据你的tag、消息和throwable打出来的实际结果
     */
    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int warn(String tag, String msg) {
        if (ENABLED) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     *
     * @return logcat根据你的tag、消息和throwable打出来的实际结果
     */
    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Use exception WARN.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param tr An exception to log
     *
     * @return logcat根据你的tag、消息和throwable打出来的实际结果
     */
    public static int warnThrowable(String tag, Throwable tr) {
        if (ENABLED) {
            // This overload logs only the throwable's stack trace, with no message text.
            return Log.w(tag, tr);
        }
        return 0;
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int error(String tag, String msg) {
        if (ENABLED) {
            // Every level follows the same pattern: the ENABLED check first, then the matching Log
            // method with its return value passed through.
            return Log.e(tag, msg);
        }
        return 0;
    }

    /**
     * Send an ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     *
     * @return logcat根据你的tag、消息和throwable打出来的实际结果
     */
    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

}
