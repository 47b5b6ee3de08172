/*
 * Marker interface with no members; its empty companion object gives extensions a receiver.
 */
package com.alralin.nounsdk.proguard.service

interface Service {
    companion object
}
