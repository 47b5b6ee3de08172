/*
 * One step of a unit's guide, holding its text.
 */
package com.bytedance.ug.sdk.detect

data class StepGuide(val guide: String)
