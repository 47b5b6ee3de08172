package com.bytedance.sdk.dp.core.business.bulivecard;

/**
 * The live card list's row of the followed anchors (the live service draws it).
 */
public class LiveCardFollow {
}
