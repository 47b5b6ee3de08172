/*
 * A single-method sink for one log entry: a priority, a tag, a message and an optional throwable.
 */
package com.alralin.nounsdk.proguard.event;

public interface LogSink {
    void log(int priority, String tag, String msg, Throwable th);
}
