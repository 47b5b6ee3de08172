package com.bytedance.sdk.empay.proguard.model;

import java.io.Serializable;

/**
 * The pay settings a bridge host reports (PayHost.getConfig).
 */
public class PayConfig implements Serializable {
}
