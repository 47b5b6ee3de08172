/*
 * Keeps services in a map keyed by string. Empty keys are ignored, and a repeated key replaces the
 * earlier entry.
 */
package com.alralin.nounsdk.proguard.service

object ServiceRegistry {

    private val services = HashMap<String, Service>()

    fun register(key: String, service: com.alralin.nounsdk.proguard.service.Service) {

        if (key.isEmpty()) {
            return
        }

        services[key] = service
    }

}
