/*
 * Supplies enter and exit animation resource pairs for activities, fragment transactions and
 * dialogs in this SDK. Each apply method does nothing on a null argument. Otherwise it takes a
 * two-element array from the matching getter and passes element 0 as the enter animation and
 * element 1 as the exit animation. Each getter starts from built-in R.anim ids. It switches to ids
 * from PayBaseConfig.animationResources only when that map is non-null and holds both of its two
 * keys.
 */
package com.bytedance.sdk.empay.proguard.animation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.android.ttcjpaysdk.base.PayBaseConfig;
import com.alralin.empay.R;

public class TransitionAnimationHelper {


    /**
     * activity添加移除
     */
    public static void applyActivityAddRemoveAnim(Activity activity) {
        if (null == activity) {
            return;
        }
        int[] anims = getActivityAddRemoveAnimIds();
        // Must be called right after startActivity or finish for the platform to use these
        // animations.
        activity.overridePendingTransition(anims[0], anims[1]);

    }

    /**
     * activity打开关闭
     */
    public static void applyActivityFadeAnim(Activity activity) {
        if (null == activity) {
            return;
        }
        int[] anims = getActivityFadeAnimIds();
        activity.overridePendingTransition(anims[0], anims[1]);
    }


    /**
     * fragment添加移除
     */
    @SuppressLint("ResourceType")
    public static void applyAddRemoveFragmentAnim(FragmentTransaction transaction) {
        if (null == transaction) {
            return;
        }
        // Fragment add and remove reuse the activity add and remove pair rather than a pair of
        // their own.
        int[] anims = getActivityAddRemoveAnimIds();
        transaction.setCustomAnimations(anims[0],anims[1]);
    }

    /**
     * fragment添加移除：上下滑动
     */
    @SuppressLint("ResourceType")
    public static void applyFragmentSlideAnim(FragmentTransaction transaction) {
        if (null == transaction) {
            return;
        }
        int[] anims = getFragmentSlideAnimIds();
        transaction.setCustomAnimations(anims[0],anims[1]);
    }

    /**
     * dialog打开关闭
     */
    @SuppressLint("ResourceType")
    public static void applyDialogFadeAnim(FragmentTransaction transaction) {
        if (null == transaction) {
            return;
        }
        int[] anims = getDialogFadeAnimIds();
        transaction.setCustomAnimations(anims[0],anims[1]);
    }


    public static int[] getActivityAddRemoveAnimIds() {
        // Index 0 is the enter animation, index 1 is the exit animation; callers rely on this
        // order.
        int[] anims = {R.anim.cj_pay_activity_add_in_animation, R.anim.cj_pay_activity_remove_out_animation};
        // Both keys must be present; if only one is configured, both built-in ids are kept, so a
        // custom enter animation never pairs with the built-in exit.
        if (PayBaseConfig.animationResources != null && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityAddInAnimationResource")
                && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityRemoveOutAnimationResource")) {
            anims[0] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityAddInAnimationResource");
            anims[1] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityRemoveOutAnimationResource");
        }
        return anims;
    }

    public static int[] getActivityFadeAnimIds() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        int[] anims = {R.anim.cj_pay_activity_fade_in_animation,R.anim.cj_pay_activity_fade_out_animation};
        if (PayBaseConfig.animationResources != null && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityFadeInAnimationResource")
                && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
            anims[0] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityFadeInAnimationResource");
            anims[1] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityFadeOutAnimationResource");
        }
        return anims;
    }

    public static int[] getFragmentSlideAnimIds() {
        // Overrides use the up-in and down-out keys, the same pairing as the built-in slide
        // animations.
        int[] anims = {R.anim.cj_pay_fragment_up_in_animation,R.anim.cj_pay_fragment_down_out_animation};
        if (PayBaseConfig.animationResources != null && PayBaseConfig.animationResources.containsKey("TTCJPayKeyFragmentUpInAnimationResource")
                && PayBaseConfig.animationResources.containsKey("TTCJPayKeyFragmentDownOutAnimationResource")) {
            anims[0] = PayBaseConfig.animationResources.get("TTCJPayKeyFragmentUpInAnimationResource");
            anims[1] = PayBaseConfig.animationResources.get("TTCJPayKeyFragmentDownOutAnimationResource");
        }
        return anims;
    }

    public static int[] getDialogFadeAnimIds() {
        // Built-in ids are dialog fade animations; the override check reads the fade-in and
        // fade-out keys with the same all-or-nothing rule.
        int[] anims = {R.anim.cj_pay_dialog_fade_in_animation,R.anim.cj_pay_dialog_fade_out_animation};
        if (PayBaseConfig.animationResources != null && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityFadeInAnimationResource")
                && PayBaseConfig.animationResources.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
            anims[0] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityFadeInAnimationResource");
            anims[1] = PayBaseConfig.animationResources.get("TTCJPayKeyActivityFadeOutAnimationResource");
        }
        return anims;
    }
}
