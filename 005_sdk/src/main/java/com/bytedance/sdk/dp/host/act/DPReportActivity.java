/*
 * Hosts the report form in its own activity, taking the ReportBuilder through a static slot that
 * start() sets. initViews sets the dim to zero and copies the builder, then gives the copy a
 * wrapper listener. The wrapper forwards every result, show and hide to the caller's listener, and
 * a result also closes this activity.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.base.BaseFragment2;
import com.bytedance.sdk.dp.proguard.report.ReportBuilder;
import com.bytedance.sdk.dp.proguard.report.ReportFragment;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.Map;

public class DPReportActivity extends BaseActivity {

    /**
     * Hand-off slot for the builder; it is not cleared after use, so it keeps the last builder
     * passed in.
     */
    private static ReportBuilder sReportBuilder;

    public static void start(ReportBuilder builder) {
        Intent intent = new Intent(InnerManager.getContext(), DPReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);

        // Stored after the launch call; onCreate reads it when the activity is created.
        sReportBuilder = builder;
    }

    @Override
    protected void configureWindow(@Nullable Window window) {

    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_activity_report;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to a blank builder when none was passed in.
        if (sReportBuilder == null) {
            sReportBuilder = ReportBuilder.create();
        }
        sReportBuilder.dimAmount = 0.0F;
        // The copy gets the wrapper, while the stored builder keeps the caller's listener; the
        // wrapper reads that listener from the static on every call.
        ReportBuilder builder = ReportBuilder.copyOf(sReportBuilder)
                .setListener(new ReportBuilder.ReportListener() {
                    @Override
                    public void onReportResult(boolean success, Map<String, Object> params) {
                        if (sReportBuilder.listener != null) {
                            sReportBuilder.listener.onReportResult(success, params);
                        }
                        finish();
                    }

                    @Override
                    public void onFragmentShow(BaseFragment2 fragment) {
                        if (sReportBuilder.listener != null) {
                            sReportBuilder.listener.onFragmentShow(fragment);
                        }
                    }

                    @Override
                    public void onFragmentHide(BaseFragment2 fragment) {
                        if (sReportBuilder.listener != null) {
                            sReportBuilder.listener.onFragmentHide(fragment);
                        }
                    }
                });
        ReportFragment fragment = ReportFragment.newInstance(true).setBuilder(builder);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_container, fragment.getFragment())
                .commitAllowingStateLoss();
    }
}
