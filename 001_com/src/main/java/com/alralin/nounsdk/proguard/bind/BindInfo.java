package com.alralin.nounsdk.proguard.bind;

/**
 * The third-party binding a login response reports for the user.
 */
public class BindInfo {
}
