/*
 * Contract for an object exposing a single reload operation.
 */
package com.alralin.nounsdk.proguard.session;

public interface Reloadable {
    void reload();
}
