package com.bytedance.alralin

/**
 * Marks code that handles keys, signatures or encryption. It is only a marker: nothing reads it at
 * run time.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CONSTRUCTOR)
annotation class DungeonFlag
