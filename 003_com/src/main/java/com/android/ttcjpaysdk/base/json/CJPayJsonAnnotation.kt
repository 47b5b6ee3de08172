package com.android.ttcjpaysdk.base.json

/**
 * Marks a bean field that CJPayJsonParser maps under its own name even where the bean keeps it
 * apart from its other fields (a constructor field of an event).
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CJPayJsonAnnotation
