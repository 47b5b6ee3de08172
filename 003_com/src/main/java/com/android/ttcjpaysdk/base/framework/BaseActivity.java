/*
 * Base screen for the SDK's activities. Before calling super, onCreate restores or wires kept
 * fields, requests portrait, applies the theme and records the page name; afterwards it sets up
 * the screen, runs onPreCreate and sets the layout from getLayoutId. The status-bar flags are read
 * during that onCreate, so they must be set before it runs. On models matched by
 * TransparentModelChecker, onStop may switch the window out of translucent mode and record this in
 * pendingThemeRestore, and the next onResume switches it back. One popup dialog is kept: showPopup
 * replaces it and onDestroy dismisses it.
 */
package com.android.ttcjpaysdk.base.framework;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.ttcjpaysdk.base.CJPayPageTracker;
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI;
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager;
import com.android.ttcjpaysdk.base.theme.TranslucentActivityUtils;
import com.android.ttcjpaysdk.base.ui.CJPayLoadingDialog;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog;
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper;
import com.bytedance.sdk.empay.proguard.dialog.DialogParams;

public abstract class BaseActivity extends AppCompatActivity {
   /**
    * Set by subclasses through setLoadingDialog; onStop considers the translucent switch only when
    * this is set and not loading.
    */
   public CJPayLoadingDialog loadingDialog;
   public CommonDialog popupDialog;
   private boolean darkStatusBar = false;
   private boolean transparentStatusBar = false;
   /**
    * Set in onStop from the result of convertActivityFromTranslucent, and cleared in onResume once
    * the window is made translucent again.
    */
   private boolean pendingThemeRestore = false;
   /**
    * Once set through suppressDialogDismiss, onStop never switches the window out of translucent
    * mode; nothing in this class clears it.
    */
   private boolean dialogSuppressed = false;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      // With saved state, the kept fields come back from the bundle; on a fresh start they are
      // wired instead. Both paths run before super.onCreate.
      if (savedInstanceState != null) {
         CJPayDataKeepAPI.restoreData(savedInstanceState, this);
      } else {
         CJPayDataKeepAPI.autoWiredData(savedInstanceState, this);
      }

      if (this.isPortraitOnly()) {
         this.setRequestedOrientation(1);
      }

      // Reads darkStatusBar and transparentStatusBar, so enableDarkStatusBar and
      // enableTransparentStatusBar only take effect if they are called before this point.
      CJPayThemeManager.getInstance().applyTheme(this, this.darkStatusBar, this.transparentStatusBar);
      CJPayPageTracker.setCurrentPage(this.getPageName());
      super.onCreate(savedInstanceState);
      ScreenUtils.setupScreen(this);
      this.onPreCreate();

      // If setting the layout throws NullPointerException, the activity finishes instead of
      // crashing.
      try {
         this.setContentView(this.getLayoutId());
      } catch (NullPointerException e) {
         this.finish();
      }

   }

   /**
    * Hook that runs after super.onCreate and screen setup, but before the content view is set.
    */
   protected void onPreCreate() {
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      CJPayDataKeepAPI.saveData(outState, this);
      super.onSaveInstanceState(outState);
   }

   abstract public int getLayoutId();

   protected void enableDarkStatusBar() {
      this.darkStatusBar = true;
   }

   protected void enableTransparentStatusBar() {
      this.transparentStatusBar = true;
   }

   public boolean isDarkStatusBar() {
      return this.darkStatusBar;
   }

   public void setLoadingDialog(CJPayLoadingDialog dialog) {
      this.loadingDialog = dialog;
   }

   public void suppressDialogDismiss() {
      this.dialogSuppressed = true;
   }

   public void setStatusBar(View statusBarView) {
      CJPayThemeManager.getInstance().applyThemeToView(this, statusBarView, this.darkStatusBar);
   }

   /**
    * Sets the soft input mode; from API 21 it also sets window flags, the status-bar color and
    * system UI visibility, and from API 28 it updates the cutout mode in the window attributes.
    */
   public void setupImmersiveWindow() {
      this.getWindow().setSoftInputMode(3);
      if (Build.VERSION.SDK_INT >= 21) {
         this.getWindow().addFlags(Integer.MIN_VALUE);
         this.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
         int visibility = Build.VERSION.SDK_INT >= 23 ? 9216 : 1024;
         this.getWindow().getDecorView().setSystemUiVisibility(visibility);
      }

      if (Build.VERSION.SDK_INT >= 28) {
         WindowManager.LayoutParams params = this.getWindow().getAttributes();
         params.layoutInDisplayCutoutMode = 1;
         this.getWindow().setAttributes(params);
      }

   }

   /**
    * A subclass that returns false skips the portrait request in onCreate.
    */
   public boolean isPortraitOnly() {
      return true;
   }

   /**
    * The previous popup is dismissed first. If DialogHelper returns null, the field becomes null
    * and nothing is shown. A finishing activity never shows the new dialog.
    */
   public void showPopup(DialogParams params) {
      this.dismissPopup();
      this.popupDialog = DialogHelper.createDialog(params);
      if (this.popupDialog != null && !this.isFinishing()) {
         this.popupDialog.show();
      }

   }

   /**
    * The reference is kept after dismissal, so calling this again is harmless; a dialog that is
    * not showing is left alone.
    */
   public void dismissPopup() {
      if (this.popupDialog != null && this.popupDialog.isShowing()) {
         this.popupDialog.dismiss();
      }

   }

   /**
    * Every orientation request, including the portrait lock in onCreate, passes through
    * setOrientationSafely.
    */
   @Override
   public void setRequestedOrientation(int requestedOrientation) {
      this.setOrientationSafely(requestedOrientation);
   }

   /**
    * The listed fixed orientations are replaced by behind only on API 26 or 27 with a target SDK
    * of 27 or higher; in every other case the request passes through unchanged. Example: the
    * portrait request 1 from onCreate, on API 27 with target 28, becomes 3.
    */
   private void setOrientationSafely(int orientation) {
      boolean targetSdk27Plus = this.getApplicationInfo().targetSdkVersion >= 27;
      boolean android8Plus = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27;
      if (!targetSdk27Plus || !android8Plus) {
         super.setRequestedOrientation(orientation);
         return;
      }

      switch (orientation) {
         case 0: // SCREEN_ORIENTATION_LANDSCAPE
         case 1: // SCREEN_ORIENTATION_PORTRAIT
         case 6: // SCREEN_ORIENTATION_SENSOR_LANDSCAPE
         case 7: // SCREEN_ORIENTATION_SENSOR_PORTRAIT
         case 8: // SCREEN_ORIENTATION_REVERSE_LANDSCAPE
         case 9: // SCREEN_ORIENTATION_REVERSE_PORTRAIT
         case 11: // SCREEN_ORIENTATION_USER_LANDSCAPE
         case 12: // SCREEN_ORIENTATION_USER_PORTRAIT
         case 14: // SCREEN_ORIENTATION_LOCKED
            super.setRequestedOrientation(3); // SCREEN_ORIENTATION_BEHIND
            break;
         default:
            super.setRequestedOrientation(orientation);
      }
   }

   /**
    * Empty by default; onCreate passes this value to CJPayPageTracker.
    */
   protected String getPageName() {
      return "";
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Restores translucency only when the last onStop switched it off and reported success.
      if (TransparentModelChecker.isTransparentModel() && this.pendingThemeRestore) {
         TranslucentActivityUtils.convertActivityToTranslucent(this);
         this.pendingThemeRestore = false;
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // The window leaves translucent mode only when a loading dialog exists, is not loading and
      // dismissal is not suppressed. The boolean result decides whether onResume restores it.
      if (TransparentModelChecker.isTransparentModel() && this.loadingDialog != null && !this.loadingDialog.isLoading() && !this.dialogSuppressed) {
         this.pendingThemeRestore = TranslucentActivityUtils.convertActivityFromTranslucent(this);
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Runs after super.onDestroy, so a popup that is still showing is closed along with the
      // activity.
      this.dismissPopup();
   }
}
