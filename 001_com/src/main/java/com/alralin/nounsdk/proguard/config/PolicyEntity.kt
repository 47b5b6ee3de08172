/*
 * One policy link read from JSON: its web page address, internal name and label text.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class PolicyEntity(
    @SerializedName("h5_url")
    val h5Url: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("policy_text")
    val policyText: String
){
    companion object{

    }
}
