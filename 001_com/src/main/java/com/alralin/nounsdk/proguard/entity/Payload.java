package com.alralin.nounsdk.proguard.entity;

/**
 * Marks the typed data a DataResponse carries.
 */
public interface Payload {
}
