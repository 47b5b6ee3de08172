/*
 * Empty abstract base type; DPWidgetUserProfileParam extends it.
 */
package com.bytedance.sdk.dp;

public abstract class DPWidgetParam {
}
