/*
 * Walks the user through up to three guide steps, looked up under the keys "step1", "step2" and
 * "step3", showing one at a time and passing over any that are missing. Each step inflates its own
 * content layout, wires its buttons, and rewrites the one shared GuideConfig. It then hands that
 * config to the one DPGuideView, which is re-added to this frame and shown. currentStep records
 * which step is up, so a tap on the frame advances exactly as the next button would. Skipping,
 * finishing the last present step, or having no steps at all calls the EndListener if one is set.
 */
package com.bytedance.sdk.dp.host.core.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.guide.GuideConfig.GuideTarget;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class DPFollowGuideView extends FrameLayout {

    private final Context context;
    /**
     * Single builder reused by every step. Each show method overwrites its target, mask type, link
     * settings and content view before passing it to the guide view.
     */
    private final GuideConfig guideBuilder = GuideConfig.newInstance();
    private final HashMap<String, GuideTarget> guideSteps;
    /**
     * Size of the whole map, used as the total in the skip label, so it counts every entry,
     * including keys other than the three step keys.
     */
    private final int stepCount;
    private View currentView;
    /**
     * 0 before start, then 1 to 3 for the step on screen. The touch handler decides what comes
     * next from it.
     */
    private int currentStep = 0;
    private GuideTarget firstStep;
    private GuideTarget secondStep;
    private GuideTarget thirdStep;
    private DPGuideView guideView;
    private EndListener endListener;

    public DPFollowGuideView(@NonNull Context context, @NonNull HashMap<String, GuideTarget> guideSteps) {
        super(context);
        this.guideSteps = guideSteps;
        stepCount = this.guideSteps.size();
        this.context = context;
        firstStep = this.guideSteps.get("step1");
        secondStep = this.guideSteps.get("step2");
        thirdStep = this.guideSteps.get("step3");
        guideView = new DPGuideView(this.context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts, and true is returned for every event, so this view consumes all
        // touches. In step 1 or 2 a tap dismisses and moves to the next present step or ends. In
        // step 3, or before start (step 0), it dismisses and ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (currentStep == 1) {
                guideView.dismiss();
                if (secondStep != null) {
                    showStepTwo();
                } else if (thirdStep != null) {
                    showStepThree();
                } else {
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            } else if (currentStep == 2) {
                guideView.dismiss();
                if (thirdStep != null) {
                    showStepThree();
                } else {
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            } else {
                guideView.dismiss();
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
            return true;
        }
        return true;
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void start() {
        // Shows the first present step. With none present, dismiss does nothing because the guide
        // view was never shown, and the listener is told the guide ended.
        if (firstStep != null) {
            showStepOne();
        } else if (secondStep != null) {
            showStepTwo();
        } else if (thirdStep != null) {
            showStepThree();
        } else {
            guideView.dismiss();
            if (endListener != null) {
                endListener.onEnd();
            }
        }
    }

    private void showStepOne() {
        currentStep = 1;
        currentView = LayoutInflater.from(context).inflate(R.layout.ttdp_guide_view_for_follow_step1, null, false);
        TextView tvStep1Content = (TextView) currentView.findViewById(R.id.ttdp_follow_step1_content);
        // Each of the four format arguments is a single double-quote character.
        tvStep1Content.setText(context.getResources().getString(R.string.ttdp_guide_for_follow_step1_content_2,
                String.valueOf('"'), String.valueOf('"'), String.valueOf('"'), String.valueOf('"')));
        TextView skip = (TextView) currentView.findViewById(R.id.ttdp_step_skip);
        // The format arguments are the current step number, which is always 1 here, and stepCount.
        skip.setText(context.getResources().getString(R.string.ttdp_dynamic_skip, 1, stepCount));
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        TextView next = (TextView) currentView.findViewById(R.id.ttdp_next_step);
        // When no later step exists, the next button reads got it and finishes the guide instead
        // of advancing.
        if (secondStep == null && thirdStep == null) {
            next.setText(R.string.ttdp_got_it);
        }
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                if (secondStep != null) {
                    showStepTwo();
                } else if (thirdStep != null) {
                    showStepThree();
                } else {
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            }
        });
        // The link icon sits above the target (position 2) with a 6 dp gap. The values are chained
        // into the shared builder, replacing those of any earlier step.
        guideBuilder
                .setTarget(firstStep)
                .setMaskType(1)
                .setLinkOffset(6)
                .setLinkIconRes(R.drawable.ttdp_link_anchor_1)
                .setLinkPosition(2)
                .setView(currentView);

        guideView.setConfig(guideBuilder);
        // Detaches the guide view from this frame if it is still showing, since addView throws
        // when a view already has a parent. Steps two and three have no such call because every
        // path into them dismisses first.
        guideView.dismiss();
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guideView.show();
    }

    private void showStepTwo() {
        currentStep = 2;
        currentView = LayoutInflater.from(context).inflate(R.layout.ttdp_guide_view_for_follow_step2, null, false);
        TextView skip = (TextView) currentView.findViewById(R.id.ttdp_step_skip);
        // The step number is 1 when there was no first step, else 2. Example: with only step2 and
        // step3 present, this shows step 1 of a stepCount of 2.
        skip.setText(context.getResources().getString(R.string.ttdp_dynamic_skip, firstStep == null ? 1 : 2, stepCount));
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        TextView next = (TextView) currentView.findViewById(R.id.ttdp_next_step);
        if (thirdStep == null) {
            next.setText(R.string.ttdp_got_it);
        }
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                if (thirdStep != null) {
                    showStepThree();
                } else {
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            }
        });

        // Link icon to the left of the target (position 0), 6 dp away.
        guideBuilder
                .setTarget(secondStep)
                .setMaskType(1)
                .setLinkOffset(6)
                .setLinkIconRes(R.drawable.ttdp_link_anchor_2)
                .setLinkPosition(0)
                .setView(currentView);

        guideView.setConfig(guideBuilder);
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guideView.show();
    }

    private void showStepThree() {
        currentStep = 3;
        currentView = LayoutInflater.from(context).inflate(R.layout.ttdp_guide_view_for_follow_step3, null, false);
        TextView ok = (TextView) currentView.findViewById(R.id.ttdp_got_it);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });

        // Step three has only a got it button, mask type 0, and its link icon below the target
        // (position 3) at a 13 dp gap.
        guideBuilder
                .setTarget(thirdStep)
                .setMaskType(0)
                .setLinkOffset(13)
                .setLinkIconRes(R.drawable.ttdp_link_anchor_3)
                .setLinkPosition(3)
                .setView(currentView);

        guideView.setConfig(guideBuilder);
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guideView.show();
    }

    public interface EndListener {

        void onEnd();
    }
}
