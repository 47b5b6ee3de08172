package com.alralin.nounsdk.proguard.lizard

import com.alralin.nounsdk.proguard.loader.ResourceRequest
import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry

/**
 * Looks up the cached file of one resource path (the part of the page's URL after the resource
 * marker, e.g. "/a.js"); a query string after the path is ignored.
 */
class ResourceRequestImpl(private val resource: String) : ResourceRequest {
    override fun matches(entry: ResourceEntry): Boolean =
        entry.resource == resource.substringBefore('?').substringBefore('#')
}
