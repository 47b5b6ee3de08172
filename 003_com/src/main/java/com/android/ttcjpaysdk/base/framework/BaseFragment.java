/*
 * Base fragment that builds its view in a fixed order. onCreateView restores or wires kept fields,
 * records the track name, inflates getLayoutId, passes the view through wrapContentView, calls
 * initViews and adds an optional mask; onViewCreated then calls preloadData, initData and
 * bindListeners before marking the view created. Visibility reaches CJPayPageTracker and
 * CJPayModuleRegistry through onUserVisibilityChanged, which is driven by resume, pause and
 * setUserVisibleHint. A mask view is added only when a subclass enables shouldShowMask and
 * supplies a ViewGroup from getContainerView.
 */
package com.android.ttcjpaysdk.base.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ttcjpaysdk.base.CJPayModuleRegistry;
import com.android.ttcjpaysdk.base.CJPayPageTracker;
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI;
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper;
import com.bytedance.sdk.empay.proguard.animation.DebounceClickListener;
import com.alralin.empay.R;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {
   /**
    * Assigned from getActivity in onCreateView, so it is null before then; addMaskView requires
    * it.
    */
   protected Context hostContext;
   /**
    * Written here only through setDataLoaded; being volatile, a write from one thread is seen by
    * later reads on others.
    */
   protected volatile boolean dataLoaded = false;
   protected boolean visibleToUser = false;
   /**
    * Becomes true only after bindListeners returns in onViewCreated.
    */
   protected boolean viewCreated = false;
   private View maskView;
   protected View rootView;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
      if (savedInstanceState != null) {
         CJPayDataKeepAPI.restoreData(savedInstanceState, this);
      } else {
         CJPayDataKeepAPI.autoWiredData(savedInstanceState, this);
      }

      CJPayPageTracker.setCurrentPage(this.getTrackName());
      super.onCreateView(inflater, container, savedInstanceState);
      this.hostContext = this.getActivity();
      View rawView = inflater.inflate(this.getLayoutId(), container, false);
      // wrapContentView returns its argument by default; whatever it returns gets the click
      // handler, is passed to initViews and becomes rootView.
      View contentView = this.wrapContentView(rawView);
      // Swallows clicks so they do not reach views underneath
      contentView.setOnClickListener(new DebounceClickListener() {
         @Override
         public void doClick(View v) {
         }
      });
      this.initViews(contentView);
      // rootView is assigned only after this call, so a getContainerView override cannot reach the
      // new view through it.
      this.addMaskView();
      this.rootView = contentView;
      return contentView;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The subclass hooks run in this order each time a view is created.
      this.preloadData();
      this.initData(view, savedInstanceState);
      this.bindListeners(view);
      this.viewCreated = true;
   }

   protected abstract void initViews(View view);

   protected abstract void preloadData();

   protected abstract void initData(View view, Bundle savedInstanceState);

   protected abstract void bindListeners(View view);

   @LayoutRes
   protected abstract int getLayoutId();

   protected String getTrackName() {
      return null;
   }

   protected View wrapContentView(View contentView) {
      return contentView;
   }

   @Override
   public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
      CJPayDataKeepAPI.saveData(outState, this);
      super.onSaveInstanceState(outState);
   }

   @Override
   public void onResume() {
      super.onResume();
      // On resume, the page is reported visible only if the hint says so; onPause reports it
      // hidden in every case.
      if (this.getUserVisibleHint()) {
         this.onUserVisibilityChanged(true);
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      this.onUserVisibilityChanged(false);
   }

   public void setDataLoaded(boolean dataLoaded) {
      this.dataLoaded = dataLoaded;
   }

   protected boolean shouldShowMask() {
      return false;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      this.getUserVisibleHint();
      // Hint changes made while the fragment is not resumed are not reported here; onResume
      // reports the hint later.
      if (this.isResumed()) {
         this.onUserVisibilityChanged(isVisibleToUser);
      }
   }

   /**
    * The key sent to the registry is the class's toString, which is "class " followed by the fully
    * qualified class name.
    */
   public void onUserVisibilityChanged(boolean isVisibleToUser) {
      if (isVisibleToUser) {
         CJPayPageTracker.setCurrentPage(this.getTrackName());
         CJPayModuleRegistry.getInstance().onPageShow(this.getClass().toString());
         this.visibleToUser = true;
      } else {
         CJPayModuleRegistry.getInstance().onPageHide(this.getClass().toString());
         this.visibleToUser = false;
      }

   }

   protected void addMaskView() {
      // getContainerView returns null by default, so no mask is created unless a subclass
      // overrides both it and shouldShowMask.
      if (this.shouldShowMask() && this.getContainerView() != null && this.hostContext != null) {
         this.maskView = new View(this.hostContext);
         this.maskView.setVisibility(View.GONE);
         if (this.getContainerView() instanceof ViewGroup) {
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, -1);
            ((ViewGroup)this.getContainerView()).addView(this.maskView, layoutParams);
         } else {
            // A container that is not a ViewGroup cannot hold the mask, so the field is reset and
            // toggleMask does nothing.
            this.maskView = null;
         }
      }

   }

   public View getContainerView() {
      return null;
   }

   /**
    * Does nothing when there is no mask; when the corner-background animation ends, the mask is
    * set back to GONE.
    */
   public void toggleMask(boolean showMask) {
      if (this.shouldShowMask() && this.maskView != null) {
         AnimationHelper.toggleCornerBackground(this.maskView, showMask, R.drawable.cj_pay_bg_fragment_container, new AnimationHelper.AnimationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
               if (BaseFragment.this.maskView != null) {
                  BaseFragment.this.maskView.setVisibility(View.GONE);
               }

            }
         });
      }

   }

   public int getAnimationDuration() {
      return 470;
   }

   public int getFragmentWidth() {
      return -1;
   }

   public int getFragmentHeight() {
      return -1;
   }
}
