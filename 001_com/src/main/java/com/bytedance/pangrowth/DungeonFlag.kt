/*
 * BINARY retention keeps it in class files but hidden from reflection; fields and property
 * accessors may also carry it.
 */
package com.bytedance.pangrowth

/**
 * 标记参与请求签名/加解密的代码（仅作标记，不改变行为）。
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class DungeonFlag
