/*
 * Declares the public LuckyCatEvent class, which has no fields or methods.
 */
package com.bytedance.ug.sdk.luckycat.impl.event;

public class LuckyCatEvent {
}
