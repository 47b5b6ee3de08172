/*
 * Builds a report page in code: one radio button per reason from a string array, and a commit
 * button that turns on once a reason is picked. A tap sends the chosen reason with the params
 * through ReportApi. Success or failure goes to the params' listener with the reason and, when
 * there is an item, its group id. The listener also hears onOpen from processLogic and onClose
 * from destroy. setReportParams must come before the layout is built, because getLayoutId reads
 * the top padding from the params.
 */
package com.bytedance.sdk.dp.core.business.report;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.api.req.ReportApi;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The report page: the user picks a reason and sends it; the result goes to the params' listener.
 */
public class DPReportFragment extends FragProxy {
    private final boolean mInActivity;
    /**
     * Starts as empty params so later code never sees null; setReportParams ignores null and keeps
     * this default.
     */
    private DPReportParams mParams = DPReportParams.obtain();
    private RadioGroup mReasons;
    private Button mCommit;

    private DPReportFragment(boolean inActivity) {
        mInActivity = inActivity;
    }

    /** inActivity: the page fills DPReportActivity (else it lies over another page). */
    public static DPReportFragment build(boolean inActivity) {
        return new DPReportFragment(inActivity);
    }

    public DPReportFragment setReportParams(DPReportParams params) {
        if (params != null) {
            mParams = params;
        }
        return this;
    }

    @Override
    protected Object getLayoutId() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = UIUtil.dp2px(16);
        // The top padding is the params' extra padding in dp plus the 16dp base; for example, 44
        // gives dp2px(44) + dp2px(16).
        root.setPadding(pad, UIUtil.dp2px(mParams.mReportTopPadding) + pad, pad, pad);
        mReasons = new RadioGroup(getContext());
        String[] reasons = getContext().getResources().getStringArray(R.array.ttdp_report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1, so a button's id is its reason index plus one and is what gets sent
            // as report_type; a cleared group reports -1, which never matches a reason.
            button.setId(i + 1);
            button.setText(reasons[i]);
            mReasons.addView(button);
        }
        root.addView(mReasons);
        mCommit = new Button(getContext());
        mCommit.setText(R.string.ttdp_report_commit);
        // Stays off until a reason is checked, so commit never runs with no selection.
        mCommit.setEnabled(false);
        root.addView(mCommit);
        return root;
    }

    @Override
    protected void initView(View view) {
        mReasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the group passes -1, which turns the button off again.
                mCommit.setEnabled(checkedId > 0);
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(mReasons.getCheckedRadioButtonId());
            }
        });
    }

    @Override
    protected void processLogic() {
        if (mParams.mListener != null) {
            mParams.mListener.onOpen(this);
        }
    }

    private void commit(final int reason) {
        // Turned off for the request so a second tap cannot send a duplicate report; only failure
        // turns it back on, so after success it stays off.
        mCommit.setEnabled(false);
        ReportApi.commit(mParams, reason, new IApiCallback<BaseRsp<Object>>() {
            @Override
            public void onApiSuccess(BaseRsp<Object> rsp) {
                result(true, reason);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable BaseRsp<Object> rsp) {
                mCommit.setEnabled(true);
                result(false, reason);
            }
        });
    }

    /**
     * With no listener, nothing is built; otherwise extra always holds report_type, and holds
     * group_id only when the params carry an item.
     */
    private void result(boolean success, int reason) {
        if (mParams.mListener == null) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("report_type", reason);
        if (mParams.mFeed != null) {
            extra.put("group_id", mParams.mFeed.getGroupId());
        }
        mParams.mListener.onDPReportResult(success, extra);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The listener hears onClose after the base destroy has run.
        if (mParams.mListener != null) {
            mParams.mListener.onClose(this);
        }
    }

    public boolean isInActivity() {
        return mInActivity;
    }
}
