/*
 * Pairs an id string with a list of nullable strings, adNets.
 */
package io.weldero.mobile.ads.model

data class AdModel(
    val adNets: List<String?>,
    val id: String,
)
