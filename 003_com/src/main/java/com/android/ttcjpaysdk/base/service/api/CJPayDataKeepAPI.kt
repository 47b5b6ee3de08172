/*
 * Every entry point shares one reflective field walk and one key rule, so a field saved by
 * saveData is read back by restoreData under the same key. saveData writes only values that are
 * Serializable and not null. fill assigns a value only when its runtime class matches the field's
 * type, with the five primitive types compared through their boxed classes; anything else is
 * skipped silently rather than failing.
 */
package com.android.ttcjpaysdk.base.service.api

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.android.ttcjpaysdk.base.service.annotation.CJPayAutoWired
import java.io.Serializable
import java.lang.reflect.Field

/**
 * Keeps a page's @CJPayAutoWired fields across its re-creation: saveData writes them to the
 * saved state, restoreData reads them back, and autoWiredData fills them on a first start from
 * the page's launch extras (activity intent or fragment arguments), keyed by the annotation's
 * value or else the field's name.
 */
object CJPayDataKeepAPI {

    @JvmStatic
    fun saveData(outState: Bundle?, target: Any?) {
        // A null bundle or target makes this a no-op rather than an error.
        if (outState == null || target == null) {
            return
        }
        for (field in wiredFields(target)) {
            // A primitive field comes back boxed (an int 5 as Integer 5), which is Serializable; a
            // null value fails the check, so no key is written and a later restore leaves that
            // field as it is.
            val value = field.get(target)
            if (value is Serializable) {
                outState.putSerializable(key(field), value)
            }
        }
    }

    @JvmStatic
    fun restoreData(savedState: Bundle?, target: Any?) {
        fill(savedState, target)
    }

    @JvmStatic
    fun autoWiredData(savedState: Bundle?, target: Any?) {
        val extras = when (target) {
            is Activity -> target.intent?.extras
            is Fragment -> target.arguments
            is android.app.Fragment -> target.arguments
            else -> null
        }
        // Launch extras win whenever they exist, even when a saved state is also given; the saved
        // state is used only when the target has no extras or is neither kind of page.
        fill(extras ?: savedState, target)
    }

    private fun fill(source: Bundle?, target: Any?) {
        if (source == null || target == null) {
            return
        }
        for (field in wiredFields(target)) {
            val k = key(field)
            // A missing key leaves the field at its current value.
            if (!source.containsKey(k)) {
                continue
            }
            @Suppress("DEPRECATION")
            val value = source.get(k)
            // The type check keeps Field.set from throwing: an int field with Integer 5 stored
            // passes, since boxed(int) is Integer, but a Long stored for that field is skipped.
            if (value != null && boxed(field.type).isInstance(value)) {
                field.set(target, value)
            }
        }
    }

    private fun wiredFields(target: Any): List<Field> {
        val fields = ArrayList<Field>()
        var type: Class<*>? = target.javaClass
        // Superclass fields are collected after the subclass's own fields. When two share a key,
        // saveData writes the superclass value last, so it wins.
        while (type != null && type != Any::class.java) {
            for (f in type.declaredFields) {
                val wired = f.getAnnotation(CJPayAutoWired::class.java)
                if (wired != null && wired.autoWired) {
                    // Needed so that private annotated fields can be read and set.
                    f.isAccessible = true
                    fields.add(f)
                }
            }
            type = type.superclass
        }
        return fields
    }

    private fun key(field: Field): String {
        val value = field.getAnnotation(CJPayAutoWired::class.java)?.value
        // No annotation value, or an empty one, falls back to the field name, so a field tradeNo
        // with value "" uses the key "tradeNo".
        return if (value.isNullOrEmpty()) field.name else value
    }

    private fun boxed(type: Class<*>): Class<*> = when (type) {
        Int::class.javaPrimitiveType -> Int::class.javaObjectType
        Long::class.javaPrimitiveType -> Long::class.javaObjectType
        Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
        Float::class.javaPrimitiveType -> Float::class.javaObjectType
        Double::class.javaPrimitiveType -> Double::class.javaObjectType
        else -> type
    }
}
