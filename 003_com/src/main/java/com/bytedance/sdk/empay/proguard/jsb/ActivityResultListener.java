/*
 * Callback interface that receives an activity's request code, result code and possibly null
 * result intent.
 */
package com.bytedance.sdk.empay.proguard.jsb;

import android.content.Intent;
import android.support.annotation.Nullable;

@FunctionalInterface
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data);
}
