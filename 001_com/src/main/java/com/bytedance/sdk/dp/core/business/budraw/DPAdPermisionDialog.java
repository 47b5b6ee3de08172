/*
 * Bottom sheet dialog that lists permission names and descriptions from a map. Dragging the title
 * bar resizes the content area by changing its layout weight. Releasing it while the content is
 * short dismisses the dialog.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

public class DPAdPermisionDialog extends Dialog {
    private static final String TAG = "DPDrawMixDialog";
    /**
     * Read once in initView during onCreate, so it must be set before the first show; later
     * changes do not refresh the text.
     */
    private Map<String, String> mPermissionMap;

    public DPAdPermisionDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    public void setPermissionMap(Map<String, String> permissionMap) {
        mPermissionMap = permissionMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_ad_permission_dialog_layout);
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable e) {
                //ignore
            }
        }
        // Touching outside the dialog or pressing back cancels it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must run after setContentView, since it looks up views in that layout.
        initView();
    }

    private View mDialogLayout;
    private View mTitleLayout;
    private LinearLayout mContentLayout;
    private ScrollView mScrollView;

    public void initView() {
        mDialogLayout = findViewById(R.id.ttdp_dialog_layout);
        mTitleLayout = findViewById(R.id.ttdp_permission_title_layout);
        mContentLayout = findViewById(R.id.ttdp_content_layout);
        mScrollView = findViewById(R.id.ttdp_permission_sv);
        //ensure the shadow clicking would not cause dismiss
        View viewNoCancel = findViewById(R.id.ttdp_view_cancel1);
        viewNoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });


        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The listener returns true for every event, so the title bar consumes the whole
                // gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // mLastY stays 0 until a DOWN is recorded, so a move without one only
                        // records its position.
                        if (mLastY > 0) {
                            // Positive when the finger moves up, which enlarges the content.
                            float offsetY = mLastY - event.getRawY();
                            addContentHeight((int) offsetY);
                        }
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Dismiss threshold is 22.5% of the dialog height, e.g. 225 px for a 1000
                        // px dialog.
                        if (mContentLayout.getHeight() < mDialogLayout.getHeight() * 0.75 * 0.3) {
                            dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        mPermissionTv = findViewById(R.id.ttdp_permission_tv);
        String permissionText = getPermissionText();
        mPermissionTv.setText(permissionText);
    }

    private float mLastY;
    private float mDownY;

    private void addContentHeight(int offset) {
        if (offset == 0) {
            return;
        }
        int curHeight = mContentLayout.getHeight();
        int dialogHeight = mDialogLayout.getHeight();
        // Growth is capped at the larger of 30% of the dialog and the height that shows all the
        // text. Shrinking has no lower bound here. Example: dialog 1000, content 400, text 700,
        // scroll inner height 400 gives a cap of max(300, 700) = 700, so an offset of 50 yields
        // 450.
        int newHeight = Math.min(curHeight + offset,
                Math.max((int) (dialogHeight * 0.3f),//min 30%
                        (curHeight + (mPermissionTv.getHeight() -
                                (mScrollView.getHeight()
                                        - mScrollView.getPaddingBottom() - mScrollView.getPaddingTop())))));

        // Share of the dialog height, capped at 90%.
        final float percent = Math.min(newHeight / (float) dialogHeight, 0.9f);

        // Chosen so that weight0 / (weight0 + 7) equals percent: 0.5 gives 7, and the 0.9 cap
        // gives 63.
        float weight0 = 7 * percent / (1 - percent);

        LinearLayout.LayoutParams lb = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        lb.weight = weight0;
        mContentLayout.setLayoutParams(lb);
    }

    private TextView mPermissionTv;

    private String getPermissionText() {
        StringBuilder sb = new StringBuilder();
        if (mPermissionMap != null) {
            for (String key : mPermissionMap.keySet()) {
                // One line per entry: key, full-width colon, value. The order is the map's
                // iteration order, and a null value prints as "null".
                sb.append(key).append("\uff1a").append(mPermissionMap.get(key)).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void show() {
        // The window is adjusted after super.show, by which time onCreate has run and the window
        // is set up. It is pinned to the bottom at full size, and any failure is ignored.
        super.show();
        if (getWindow() != null) {
            try {
                //show at bottom
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable e) {
                //ignore
            }
        }
    }
}
