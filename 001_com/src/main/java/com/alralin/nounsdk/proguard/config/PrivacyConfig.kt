/*
 * Lists the policy pages to show. If the JSON has no policy_h5_list, two built-in entries are used
 * instead: the user agreement and then the privacy policy.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class PrivacyConfig(
    @SerializedName("policy_h5_list")
    val policyH5List: List<PolicyEntity> = listOf(
        PolicyEntity(
            h5Url = "https://policy.example/playlet/page/privacy?privacy_key=shortEpisodeUserAgreement&disable_loading=1",
            name = "user_policy",
            policyText = "用户协议"
        ),
        PolicyEntity(
            h5Url = "https://policy.example/playlet/page/privacy?privacy_key=shortEpisodePrivacy&disable_loading=1",
            name = "reverso_policy",
            policyText = "隐私政策"
        )
    )
)
