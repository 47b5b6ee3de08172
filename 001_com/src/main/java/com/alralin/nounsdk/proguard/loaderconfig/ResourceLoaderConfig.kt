package com.alralin.nounsdk.proguard.loaderconfig

/**
 * One offline-resource channel: its name (the cache folder and the manifest's "name"), the host
 * adapter, how long a lookup may wait for a running update (ms), and the client version sent with
 * the manifest request.
 */
class ResourceLoaderConfig private constructor(
    val name: String,
    val hostAdapter: ResourceHostAdapter,
    val timeout: Long,
    val version: String
) {
    class Builder {
        private var name = "default"
        private var hostAdapter: ResourceHostAdapter? = null
        private var timeout = 500L
        private var version = ""

        fun setName(name: String) = apply { this.name = name }
        fun setHostAdapter(adapter: ResourceHostAdapter) = apply { this.hostAdapter = adapter }
        fun setTimeout(timeout: Long) = apply { this.timeout = timeout }
        fun setVersion(version: String?) = apply { this.version = version ?: "" }

        fun build(): ResourceLoaderConfig = ResourceLoaderConfig(
            name,
            hostAdapter ?: throw IllegalStateException("hostAdapter is required"),
            timeout,
            version
        )
    }
}
