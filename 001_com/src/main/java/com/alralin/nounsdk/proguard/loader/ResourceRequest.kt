package com.alralin.nounsdk.proguard.loader

import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry

/** Which cached entries a lookup wants. */
interface ResourceRequest {
    fun matches(entry: ResourceEntry): Boolean
}
