package com.android.ttcjpaysdk.base.service;

/**
 * The party that started a bind-card flow (the cashier); the bind-card module hands its pay
 * results back through ICJPayNewCardCallback, so this only marks who asked.
 */
public interface INormalBindCardCallback {
}
