/*
 * Shows and hides a loading indicator with an optional message, using either a brand loading view
 * from a shared controller or a built-in inflated layout. initViews picks the path once: when
 * CJPayEventManager supplies a BrandLoadingController its view is added as a child, otherwise the
 * layout is inflated into this view. show and hide then pick their branch by whether the
 * controller and its view object are non-null. setPayMessage should be called before show, because
 * show reads payMessage to build or label the loading view.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.bytedance.sdk.empay.proguard.loading.BrandLoadingController;
import com.alralin.empay.R;

public class CJPayTextLoadingView extends FrameLayout{
    private View loadingView;
    private TextView loadingTextView;
    private View loadingLayout;
    /**
     * Empty means the default loading tip string is shown.
     */
    private String payMessage = "";
    private boolean isLoading;
    private BrandLoadingController brandLoadingController ;
    /**
     * Whatever the controller returned; it is added as a child only when it is a View, but show
     * and hide pass it to the controller either way.
     */
    private Object objectView ;

    public CJPayTextLoadingView(@NonNull Context context) {
        this(context , null );
    }

    public CJPayTextLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,  0);
    }

    public CJPayTextLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context , attrs);
    }


    private void initViews(Context context , AttributeSet attrs){
        brandLoadingController = CJPayEventManager.getInstance().getBrandLoadingController();
        if(brandLoadingController != null ){
             // Layout params come from this view's own attributes, so the brand view takes the
             // size given in XML.
             objectView =  brandLoadingController.getLoadingView(context ,context.getString(R.string.cj_pay_h5_loading_tip) );
            if(objectView instanceof View){
                addView((View)objectView ,generateLayoutParams(attrs));
            }
        }else {
            // With a non-null root, inflate attaches the layout to this view and returns this view
            // itself, so loadingView is the whole widget and hiding it hides everything.
            loadingView = LayoutInflater.from(context).inflate(R.layout.cj_pay_view_text_loading_layout , this);
            if (loadingView != null) {
                loadingLayout = this.loadingView.findViewById(R.id.cj_pay_text_loading_layout);
                loadingTextView = (TextView) this.loadingView.findViewById(R.id.tv_loading_text);
            }
        }

    }
    public void show(){
        this.isLoading = true;
        // If the controller exists but returned null, control falls to the else branch, where
        // every fallback field is null and nothing happens.
        if(brandLoadingController != null && objectView != null){
            // With no message the existing brand view is reused; a message forces a new view built
            // with that text.
            if(!TextUtils.isEmpty(payMessage) && this.getContext() != null ){
                objectView = brandLoadingController.getLoadingView(this.getContext() , !TextUtils.isEmpty(payMessage)?this.payMessage:this.getContext().getString(R.string.cj_pay_h5_loading_tip));
                try{
                    // Reaches into the brand view's tree by position: its root must be a
                    // RelativeLayout whose first child is a FrameLayout whose first child is a
                    // LinearLayout. Any failed cast or null along the way lands in the catch
                    // block.
                    View loadingBg = (View)(( RelativeLayout)((View)this.objectView).getRootView()).getChildAt(0) ;
                    LinearLayout mainLoading = (LinearLayout)((FrameLayout)loadingBg).getChildAt(0);
                    mainLoading.setMinimumWidth(ScreenUtils.dp2px(getContext() , 85.0F));
                    mainLoading.setMinimumHeight(ScreenUtils.dp2px(getContext() , 85.0F));
                    // 17 is Gravity.CENTER; the box becomes at least 85dp square, wraps its width
                    // to the text and is fixed at 85dp tall.
                    mainLoading.setGravity(17);
                    mainLoading.setPadding(ScreenUtils.dp2px(getContext() , 16.0F) , 0 ,  ScreenUtils.dp2px(getContext() , 16.0F) , 0);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mainLoading.getLayoutParams();
                    layoutParams.width = -2;
                    layoutParams.height =   ScreenUtils.dp2px(getContext() , 85.0F);

                    this.removeAllViews();
                    if(objectView instanceof View){
                        this.addView((View)objectView );
                    }

                    this.invalidate();
                }catch(Exception e) {
                    // Drops any half-done change and adds a newly built view with its default
                    // sizing.
                    this.removeAllViews();
                    objectView = brandLoadingController.getLoadingView(this.getContext() , !TextUtils.isEmpty(this.payMessage)?this.payMessage:this.getContext().getString(R.string.cj_pay_h5_loading_tip));
                    if(this.objectView instanceof View){
                        this.addView((View)objectView);
                    }
                }
            }
            // Runs for both a freshly built view and a reused one.
            brandLoadingController.showLoading(objectView);
        }else {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (loadingTextView != null) {
                if (!TextUtils.isEmpty(payMessage)) {
                    loadingTextView.setText(payMessage);
                } else {
                    loadingTextView.setText(R.string.cj_pay_h5_loading_tip);
                }
            }
        }

    }

    public void hide(){
        this.isLoading = false;
        if(brandLoadingController != null && objectView != null){
            brandLoadingController.hideLoading(objectView);
        }else {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            // Only the fallback path clears the message; on the brand path payMessage stays until
            // set again.
            this.setPayMessage("");
        }
    }

    public void setPayMessage(String message){
        payMessage = message;
    }
}
