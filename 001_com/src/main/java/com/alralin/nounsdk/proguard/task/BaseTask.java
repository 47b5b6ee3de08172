package com.alralin.nounsdk.proguard.task;

/**
 * Base of the account module's request callbacks: the work a TaskManager request hands its result
 * to.
 */
public abstract class BaseTask {
}
