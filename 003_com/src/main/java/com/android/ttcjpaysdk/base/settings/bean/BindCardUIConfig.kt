/*
 * Holds two bind-card UI flags, show_id_ocr and update_merchant_id, both true by default and
 * exposed as plain Java fields.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class BindCardUIConfig constructor(

        @JvmField
        var show_id_ocr: Boolean = true,

        @JvmField
        var update_merchant_id: Boolean = true

) : CJPayObject, Serializable
