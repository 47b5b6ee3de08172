/*
 * Shows an alert screen whose text comes from an Intent extra. start() builds the Intent and puts
 * the message under KEY_SPECIFIC_MESSAGE. onCreate inflates the layout and copies that extra into
 * the specific_message view.
 */
package com.bytedance.alralin.reward.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.alralin.nounsdk.noun_lite.R;

public class WXConfigAlertDialogActivity extends AppCompatActivity {

    /**
     * The same key is used to write the extra in start and to read it in onCreate, so the two must
     * stay in step.
     */
    public static final String KEY_SPECIFIC_MESSAGE = "specificMessage";

    public static void start(Context context, String specificMessage) {
        Intent starter = new Intent(context, WXConfigAlertDialogActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
        // not an Activity, such as the application context, so start accepts any Context.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(KEY_SPECIFIC_MESSAGE, specificMessage);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_config_alert_dialog);
        // Any failure while finding or filling the text view is swallowed, so the screen still
        // opens and shows the layout's own text. A missing extra gives null.
        try {
            TextView specificMessage = (TextView) findViewById(R.id.specific_message);
            specificMessage.setText(getIntent().getStringExtra(KEY_SPECIFIC_MESSAGE));
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down, including one outside the window, shows a toast; every action then goes
        // to the default handling, so a touch outside still closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Toast.makeText(this, "需要解决提示的微信接入错误", Toast.LENGTH_LONG).show();
        }
        return super.onTouchEvent(event);
    }
}
