package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * Device and user information for debugging, and extras set into it.
 */
public interface IDPCave {

    String getCaveInfo();

    void setCaveExtras(Map<String, String> extras);
}
