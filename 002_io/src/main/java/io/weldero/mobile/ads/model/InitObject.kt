/*
 * Plain value holder pairing the two strings uaid and paid.
 */
package io.weldero.mobile.ads.model

data class InitObject(
    val uaid: String,
    val paid: String,
)
