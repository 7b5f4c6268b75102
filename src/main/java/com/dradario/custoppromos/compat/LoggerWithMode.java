/*
 * Wraps a Logger and filters each call by a LogLevel fixed at construction before passing it on.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigManager.LogLevel;
import com.dradario.custoppromos.logger.Logger;

/**
 * Passes on what the level lets through: VERBOSE everything, DEBUG debug and errors, ERROR only
 * errors, SILENT nothing.
 */
public class LoggerWithMode implements Logger {
    private final LogLevel mLevel;
    private final Logger mLogger;

    public LoggerWithMode(LogLevel level, Logger logger) {
        mLevel = level;
        mLogger = logger;
    }

    @Override
    public void d(String tag, String message) {
        // Any level other than VERBOSE or DEBUG drops debug messages.
        if (mLevel == LogLevel.VERBOSE || mLevel == LogLevel.DEBUG) mLogger.d(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        if (mLevel == LogLevel.VERBOSE) mLogger.v(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        if (mLevel != LogLevel.SILENT) mLogger.e(tag, message);
    }

    @Override
    public void e(String tag, Throwable exception) {
        if (mLevel != LogLevel.SILENT) mLogger.e(tag, exception);
    }
}
