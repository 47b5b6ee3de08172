package com.android.ttcjpaysdk.base.json

/**
 * Marks a bean that CJPayJsonParser maps to and from JSON field by field: each public field is
 * read from and written to the JSON key of the same name.
 */
interface CJPayObject
