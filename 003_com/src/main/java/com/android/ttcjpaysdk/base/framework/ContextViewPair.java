package com.android.ttcjpaysdk.base.framework;

import android.content.Context;
import android.view.View;

public class ContextViewPair {
   private Context context;
   private View view;

   /**
    * The source must be non-null; its context is captured once here and not read again.
    */
   public ContextViewPair(View source) {
      this.view = source;
      this.context = source.getContext();
   }

   public Context getContext() {
      return this.context;
   }

   public View getView() {
      return this.view;
   }

   /** The same view, under the name the screen helpers use. */
   public View getRootView() {
      return this.view;
   }
}
