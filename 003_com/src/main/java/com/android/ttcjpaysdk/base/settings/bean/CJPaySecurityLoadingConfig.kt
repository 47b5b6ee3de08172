/*
 * Groups security-loading gif settings as a tree: the config owns one experiment, and the
 * experiment owns two setting objects, cycle and breathe, that each hold twelve nullable gif
 * strings. Every field initializer creates its nested object at construction, so on a new instance
 * none of the nested objects is null, while every gif entry stays null until it is assigned.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class CJPaySecurityLoadingConfig : CJPayObject, Serializable {

    @JvmField
    var experiment: CJPaySecurityLoadingExperiment = CJPaySecurityLoadingExperiment()

    class CJPaySecurityLoadingExperiment : CJPayObject, Serializable {

        @JvmField
        var cycle: CJPaySecurityLoadingExperimentObject = CJPaySecurityLoadingExperimentObject()

        @JvmField
        var breathe: CJPaySecurityLoadingExperimentObject = CJPaySecurityLoadingExperimentObject()

    }

    /**
     * Six strings serve the dialog and six serve the panel; each set covers pre, repeat and four
     * completion outcomes.
     */
    class CJPaySecurityLoadingExperimentObject : CJPayObject, Serializable {

        @JvmField
        var dialog_pre_gif: String? = null
        @JvmField
        var dialog_repeat_gif: String? = null
        @JvmField
        var dialog_complete_success_gif: String? = null
        @JvmField
        var dialog_complete_fail_gif: String? = null
        @JvmField
        var dialog_complete_processing_gif: String? = null
        @JvmField
        var dialog_complete_timeout_gif: String? = null

        @JvmField
        var panel_pre_gif: String? = null
        @JvmField
        var panel_repeat_gif: String? = null
        @JvmField
        var panel_complete_success_gif: String? = null
        @JvmField
        var panel_complete_fail_gif: String? = null
        @JvmField
        var panel_complete_processing_gif: String? = null
        @JvmField
        var panel_complete_timeout_gif: String? = null
        
    }
}
