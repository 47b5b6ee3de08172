/*
 * Runs a follow tutorial of up to three steps in a fixed order, each step pointed at one anchor
 * taken from the given map; steps whose anchor is missing are skipped. Each step inflates its own
 * hint layout, fills the shared DPGuideConfig with that anchor and its placement values, adds the
 * single DPGuideView and shows it. Skip, Next and Got-it clicks, and any touch-up on this view,
 * hide the current guide and then either open the next present step or call EndListener.end.
 * mCurrentStep records the step on screen so that onTouchEvent knows where to go. If no listener
 * is set before the tutorial ends, the end is silently ignored.
 */
package com.bytedance.sdk.dp.core.business.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class DPFollowGuideView extends FrameLayout {
    
    private final HashMap<String, DPGuideConfig.Anchor> mAnchorMap;
    /**
     * Counts every entry in the map, so the total shown in the skip counter also counts any keys
     * other than the three step constants.
     */
    private final int mStepCount;
    private final Context mContext;
    private DPGuideConfig.Anchor mAnchor1;
    private DPGuideConfig.Anchor mAnchor2;
    private DPGuideConfig.Anchor mAnchor3;
    /**
     * One config object is reused by all steps; each step overwrites its anchor, spacing, image
     * and hint view before updateConfig.
     */
    private final DPGuideConfig mDpGuideConfig = DPGuideConfig.get();
    private DPGuideView mGuideView;
    private View mHintView;
    /**
     * 0 before show, then 1 to 3 for the step on screen.
     */
    private int mCurrentStep = 0;
    private EndListener mListener;
    
    /**
     * Keys the caller uses in anchorMap to supply each step's anchor.
     */
    public static final String STEP_SHARE_ICON = "step1";
    public static final String STEP_ADD_FOLLOW = "step2";
    public static final String STEP_FOLLOW_TABS = "step3";
    
    public DPFollowGuideView(@NonNull Context context,
            @NonNull HashMap<String, DPGuideConfig.Anchor> anchorMap) {
        super(context);
        mAnchorMap = anchorMap;
        mStepCount = mAnchorMap.size();
        mContext = context;
        // A missing key gives a null anchor, and every branch below treats that step as absent.
        mAnchor1 = mAnchorMap.get(STEP_SHARE_ICON);
        mAnchor2 = mAnchorMap.get(STEP_ADD_FOLLOW);
        mAnchor3 = mAnchorMap.get(STEP_FOLLOW_TABS);
        mGuideView = new DPGuideView(mContext);
    }
    
    /**
     * Returns true for every event, so this view consumes all touches. Only ACTION_UP acts, moving
     * on the same way the Next button does. At step 3, or before show (step 0), any tap ends the
     * tutorial.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mCurrentStep == 1) {
                mGuideView.hide();
                if (mAnchor2 != null) {
                    showStep2();
                } else if (mAnchor3 != null) {
                    showStep3();
                } else {
                    if (mListener != null) {
                        mListener.end();
                    }
                }
            } else if (mCurrentStep == 2) {
                mGuideView.hide();
                if (mAnchor3 != null) {
                    showStep3();
                } else {
                    if (mListener != null) {
                        mListener.end();
                    }
                }
            } else {
                mGuideView.hide();
                if (mListener != null) {
                    mListener.end();
                }
            }
            return true;
        }
        return true;
    }
    
    public void setEndListener(EndListener listener) {
        mListener = listener;
    }
    
    /**
     * Starts at the first step that has an anchor. With none present it ends at once, so the
     * listener fires right away.
     */
    public void show() {
        if (mAnchor1 != null) {
            showStep1();
        } else if (mAnchor2 != null) {
            showStep2();
        } else if (mAnchor3 != null) {
            showStep3();
        } else {
            mGuideView.hide();
            if (mListener != null) {
                mListener.end();
            }
        }
    }
    
    private void showStep1() {
        mCurrentStep = 1;
        mHintView = LayoutInflater.from(mContext)
                .inflate(R.layout.ttdp_guide_view_for_follow_step1, null, false);
        TextView content = mHintView.findViewById(R.id.ttdp_follow_step1_content);
        // The quote characters are passed in as format arguments rather than written into the
        // string resource.
        String format = mContext.getResources()
                .getString(R.string.ttdp_guide_for_follow_step1_content_2, "\"", "\"", "\"", "\"");
        content.setText(format);
        
        TextView skip = mHintView.findViewById(R.id.ttdp_step_skip);
        // Step one always shows position 1 out of mStepCount.
        skip.setText(
                mContext.getResources().getString(R.string.ttdp_dynamic_skip, 1, mStepCount));
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.hide();
                if (mListener != null) {
                    mListener.end();
                }
            }
        });
        TextView next = mHintView.findViewById(R.id.ttdp_next_step);
        // When no later step exists, the Next button is relabelled as the final acknowledgement.
        if (mAnchor2 == null && mAnchor3 == null) {
            next.setText(R.string.ttdp_got_it);
        }
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.hide();
                if (mAnchor2 != null) {
                    showStep2();
                } else if (mAnchor3 != null) {
                    showStep3();
                } else {
                    if (mListener != null) {
                        mListener.end();
                    }
                }
            }
        });
        mDpGuideConfig.anchor(mAnchor1)
                .gap(1)
                .linkAnchorInterval(6)
                .linkAnchorImage(R.drawable.ttdp_link_anchor_1)
                .hintPosition(2)
                .hintView(mHintView);
        mGuideView.updateConfig(mDpGuideConfig);
        mGuideView.hide();
        addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGuideView.show();
    }
    
    private void showStep2() {
        mCurrentStep = 2;
        mHintView = LayoutInflater.from(mContext)
                .inflate(R.layout.ttdp_guide_view_for_follow_step2, null, false);
        TextView skip = mHintView.findViewById(R.id.ttdp_step_skip);
        // The position shifts when step one is missing: a map holding only step2 and step3 gives
        // mStepCount 2, so this shows 1 of 2 instead of 2 of 2.
        int step = mAnchor1 == null ? 1 : 2;
        skip.setText(
                mContext.getResources().getString(R.string.ttdp_dynamic_skip, step, mStepCount));
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.hide();
                if (mListener != null) {
                    mListener.end();
                }
            }
        });
        TextView next = mHintView.findViewById(R.id.ttdp_next_step);
        // Step two is the last step when step three has no anchor, so Next gets the Got-it label
        // and ends the tutorial.
        if (mAnchor3 == null) {
            next.setText(R.string.ttdp_got_it);
        }
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.hide();
                if (mAnchor3 != null) {
                    showStep3();
                } else {
                    if (mListener != null) {
                        mListener.end();
                    }
                }
            }
        });
        mDpGuideConfig.anchor(mAnchor2)
                .gap(1)
                .linkAnchorInterval(6)
                .linkAnchorImage(R.drawable.ttdp_link_anchor_2)
                .hintPosition(0)
                .hintView(mHintView);
        mGuideView.updateConfig(mDpGuideConfig);
        addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGuideView.show();
    }
    
    /**
     * The final step offers only a Got-it button, with no skip counter or Next button.
     */
    private void showStep3() {
        mCurrentStep = 3;
        mHintView = LayoutInflater.from(mContext)
                .inflate(R.layout.ttdp_guide_view_for_follow_step3, null, false);
        TextView gotIt = mHintView.findViewById(R.id.ttdp_got_it);
        gotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.hide();
                if (mListener != null) {
                    mListener.end();
                }
            }
        });
        // Uses a gap of 0 and a link interval of 13, unlike the 1 and 6 used by the first two
        // steps, together with its own link image and hint position.
        mDpGuideConfig.anchor(mAnchor3)
                .gap(0)
                .linkAnchorInterval(13)
                .linkAnchorImage(R.drawable.ttdp_link_anchor_3)
                .hintPosition(3)
                .hintView(mHintView);
        mGuideView.updateConfig(mDpGuideConfig);
        addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGuideView.show();
    }
    
    public interface EndListener {
        
        void end();
    }
}
