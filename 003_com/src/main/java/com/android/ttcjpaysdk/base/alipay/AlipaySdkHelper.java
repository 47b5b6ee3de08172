/*
 * Wraps the Alipay SDK's PayTask: pay runs an order string through it and records the SDK version,
 * getVersion returns the last recorded version, and isAlipayInstalled checks whether any activity
 * handles the Alipay URI scheme.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipaySdkHelper {
    
    /**
     * Empty until pay reaches the SDK; it is static and shared by every caller, so it holds the
     * version from the latest call.
     */
    private static String sdkVersion = "";

    public static String pay(Activity activity, String orderInfo) {
        // Returns early without touching the SDK, so sdkVersion keeps its previous value.
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            return "";
        }
        
        PayTask alipay = new PayTask(activity);
        
        // 获取支付宝 SDK 版本号
        sdkVersion = alipay.getVersion();
        
        // 执行支付
        return alipay.pay(orderInfo, true);
    }
    
    /**
     * 获取支付宝 SDK 版本号
     * @return 支付宝 SDK 版本号
     */
    public static String getVersion() {
        return sdkVersion;
    }
    
    /**
     * 检测手机是否安装支付宝 APP
     * @param context 上下文
     * @return true 表示已安装支付宝，false 表示未安装
     */
    public static boolean isAlipayInstalled(Context context) {
        // Any failure, such as a null context throwing on getPackageManager, counts as not
        // installed.
        try {
            final String AlipayWalletScheme = "alipays://platformapi/startApp";
            Uri uri = Uri.parse(AlipayWalletScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
