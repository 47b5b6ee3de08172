/*
 * Holds one nullable schema string, null by default; @JvmOverloads lets Java callers build it
 * without passing the argument.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class CJPayMigrateToLynxSchemas @JvmOverloads constructor(

        @JvmField
        var forgetpass_schema: String? = null

) : CJPayObject, Serializable
