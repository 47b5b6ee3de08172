/*
 * Closes itself as soon as it is created: finish is requested before super.onCreate, and no layout
 * is ever set.
 */
package com.android.ttcjpaysdk.base.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class CJPayAlipaySignReturnActivity extends AppCompatActivity {
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      this.finish();
      super.onCreate(savedInstanceState);
   }
}
