/*
 * Hosts the report fragment, with parameters handed over through a static field that go() sets.
 * init() builds fresh parameters from the stored ones with a wrapping callback. The wrapper
 * forwards the report result, open and close to the caller's listener, and it finishes the
 * activity after any result.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.report.DPReportFragment;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

/**
 * 承载举报 Fragment 的 Activity
 */
public class DPReportActivity extends BaseActivity {

    /**
     * Falls back to fresh default parameters in init() when go() did not set this field.
     */
    private static DPReportParams sReportParams;

    public static void go(DPReportParams reportParams) {
        Intent intent = new Intent(InnerManager.getContext(), DPReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);
        // Set after the start request; init() reads it once the activity is created.
        sReportParams = reportParams;
    }

    @Override
    protected void initWindow(@Nullable Window window) {

    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_activity_report;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (sReportParams == null) {
            sReportParams = DPReportParams.obtain();
        }
        // The top padding is forced to zero on the stored parameters before new ones are built
        // from them.
        sReportParams.mReportTopPadding = 0;
        DPReportParams reportParams = DPReportParams.obtain(sReportParams).reportListener(new DPReportParams.IDPReportCallback() {

            @Override
            public void onDPReportResult(boolean success, Map<String, Object> extra) {
                // Reads the static field when the callback fires, so it uses whatever listener the
                // field holds at that moment.
                if (sReportParams.mListener != null) {
                    sReportParams.mListener.onDPReportResult(success, extra);
                }
                // Closes the screen after the result is forwarded, whether or not the report
                // succeeded.
                finish();
            }

            @Override
            public void onOpen(FragProxy fragProxy) {
                if (sReportParams.mListener != null) {
                    sReportParams.mListener.onOpen(fragProxy);
                }
            }

            @Override
            public void onClose(FragProxy fragProxy) {
                if (sReportParams.mListener != null) {
                    sReportParams.mListener.onClose(fragProxy);
                }
            }
        });

        DPReportFragment fragment = DPReportFragment.build(true)
                .setReportParams(reportParams);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_container, fragment.getFragment())
                .commitAllowingStateLoss();
    }
}
