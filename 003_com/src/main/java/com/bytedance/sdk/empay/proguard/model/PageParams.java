package com.bytedance.sdk.empay.proguard.model;

import java.io.Serializable;

/**
 * The page a bridge host is asked to open (PayHost.startPage / buildIntent).
 */
public class PageParams implements Serializable {
}
