/*
 * Connects a WebView's chrome callbacks to the hosting activity for file uploads, media
 * permissions, the video-loading view and camera access requests from the page. A file request
 * arrives through the openFileChooser overloads or onShowFileChooser. The page's callback is
 * stored, runtime permissions are checked, and a chooser or capture intent is launched with
 * request code 2048. The host activity must forward onActivityResult to handleActivityResult, and
 * permission results for code 103 to handlePermissionResult, or the flow never completes.
 */
package com.android.ttcjpaysdk.base.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayBPEAService;
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog;
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper;
import com.bytedance.sdk.empay.proguard.dialog.DialogParams;
import com.bytedance.sdk.empay.proguard.file.CJPayFileUtils;
import com.bytedance.sdk.empay.proguard.hybrid.ActionChooserDialog;
import com.bytedance.sdk.empay.proguard.hybrid.WebViewMonitor;
import com.alralin.empay.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * cj pay WebChromeClient
 */
public class H5WebChromeClient extends WebChromeClient {

    /**
     * Held weakly so the client doesn't keep the activity alive. Each use checks get() for null.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Single-Uri callback from the openFileChooser overloads. It is answered once and then cleared
     * in handleActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser. When both callbacks are set, handleActivityResult
     * serves this one first.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * True only while the fallback chooser runs after a capture intent found no activity. A
     * cancelled result in that state answers the waiting callback with null.
     */
    private boolean pendingFallback;
    /**
     * Name and content URI of the file the camera intent writes to. createImageCaptureIntent sets
     * them, and each launchChooser call resets them first.
     */
    private String photoFileName;
    private Uri photoUri;
    /**
     * Remembered so handlePermissionResult can resume the same request once permissions are
     * granted.
     */
    private String acceptType;
    private String captureMode;

    private CommonDialog permissionDialog;
    /**
     * The request the current dialog asks about. Showing a new dialog denies it.
     */
    private PermissionRequest permissionDialogRequest;

    public H5WebChromeClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The three overloads differ only in which arguments default to empty strings. Each stores the
     * single-Uri callback before starting.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                String capture) {
        this.uploadMessage = valueCallback;
        startFileChooser(acceptType, capture);
    }

    public void openFileChooser(final ValueCallback<Uri> valueCallback, String acceptType) {
        this.uploadMessage = valueCallback;
        startFileChooser(acceptType, "");
    }

    public void openFileChooser(final ValueCallback<Uri> valueCallback) {
        this.uploadMessage = valueCallback;
        startFileChooser("", "");
    }

    /**
     * 重写 onProgressChanged 方法，同时通知 WebViewMonitor
     */
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewMonitor.onProgressChanged(view, newProgress);
    }

    /**
     * 重写 getVideoLoadingProgressView 方法
     *
     * @return 自定义的 View
     */
    @Override
    public View getVideoLoadingProgressView() {
        // Returns null when the activity is gone. Otherwise it returns a full-size frame (-1 is
        // MATCH_PARENT) with a spinner centred at its natural size (-2 is WRAP_CONTENT).
        Context context = getContext();
        if (context != null) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(progressBar, params);
            return frameLayout;
        }

        return null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.uploadMessageArray = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // Only the first accept type decides the path. The image dialog hands its result
            // straight to the callback, bypassing handleActivityResult, and an empty or null
            // selection is answered with null.
            if (acceptTypes != null && acceptTypes.length >= 1 &&
                    TextUtils.equals(acceptTypes[0], "image/*")) {
                // 如果是图片，调用相册 or 相机 ActionSheetDialog
                if (activityRef != null && activityRef.get() != null) {
                    new ActionChooserDialog(activityRef.get(), new Function1<Uri[], Unit>() {
                        @Override
                        public Unit invoke(Uri[] uris) {
                            if (H5WebChromeClient.this.uploadMessageArray != null) {
                                if (uris == null || uris.length == 0) {
                                    H5WebChromeClient.this.uploadMessageArray.onReceiveValue(null);
                                } else {
                                    H5WebChromeClient.this.uploadMessageArray.onReceiveValue(uris);
                                }
                            }
                            return null;
                        }
                    }).show();
                }
            } else {
                // Capture is empty here, so launchChooser takes the capture mode from any
                // "capture=" entry among the accept types.
                launchChooser(acceptTypes, "");
            }

            // Returning true tells the WebView that filePathCallback will be answered later.
            return true;
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * onActivityResult 回调处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param intent      数据
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for 2048, the request code startChooserActivity uses, belong to this flow.
        if (requestCode != 2048) {
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED && this.pendingFallback) {
            pendingFallback = false;
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        // parseResult yields null on cancel or when no data comes back. A camera shot typically
        // returns no data, so the photo URI is used instead, but only if the MediaStore row's file
        // exists. If the photo URI is set but the file is missing, null is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadMessageArray != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            if (results == null) {
                if (photoFileName != null && photoUri != null) {
                    if (checkUriFileExists(photoUri)) { //返回拍照的图片
                        if (getContext() != null) {
                            //扫描照片文件，将图片信息插入到 Mediastore
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                        }

                        results = new Uri[]{photoUri};
                    }
                } else {
                    // No camera file was expected, so the result is an empty choice, answered with
                    // null.
                    uploadMessageArray.onReceiveValue(null);
                    this.uploadMessageArray = null;
                    pendingFallback = false;
                    return;
                }
            }
            uploadMessageArray.onReceiveValue(results);
            this.uploadMessageArray = null;
        } else if (uploadMessage != null) {
            Uri result = null;
            // On the legacy path, a result with data uses its URI. RESULT_OK with no intent at all
            // is taken as a camera shot written to photoUri. RESULT_OK with an intent that lacks
            // data gives null.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                if (photoUri != null && getContext() != null) {
                    //扫描照片文件，将图片信息插入到Mediastore
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                }
                result = photoUri;
            }

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

        // Reset after any handled result, so a later cancel is not mistaken for a fallback cancel.
        pendingFallback = false;
    }

    /**
     * Checks existence by reading the MediaStore DATA path for the URI and testing that file on
     * disk. It returns false when there is no row or no activity.
     */
    private boolean checkUriFileExists(Uri uri) {
        if (getContext() == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = getContext().getContentResolver().query(
                uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String imgPath = cursor.getString(0);
                final File imgFile = new File(imgPath);
                result = imgFile.exists();
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 启动 pickChooser
     */
    private void startFileChooser(String acceptType, String capture) {
        if (acceptType == null) {
            acceptType = "";
        }
        String[] types = acceptType.split(";");
        launchChooser(types, capture);
    }

    private void launchChooser(String[] acceptTypes, String capture) {
        try {
            String type = acceptTypes[0];
            if (TextUtils.isEmpty(capture)) {
                capture = "filesystem";
            }

            if (capture.equals("filesystem")) {
                for (String item : acceptTypes) {
                    String[] value = item.split("=");
                    if (value.length == 2 && "capture".equals(value[0])) {
                        capture = value[1];
                    }
                }
            }

            // Cleared so an earlier photo URI is never returned for this request. Only
            // createImageCaptureIntent sets them again.
            this.photoFileName = null;
            this.photoUri = null;
            this.acceptType = type;
            this.captureMode = capture;

            // Media types check the camera and both storage permissions. Any other type uses the
            // general chooser. A permission request ends this call, and the flow resumes in
            // handlePermissionResult.
            if (type.equals("image/*") || type.equals("video/*") || type.equals("audio/*")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestMediaPermissions();
                    } else {
                        startCaptureByType(acceptType, captureMode);
                    }
                } else {
                    startCaptureByType(acceptType, captureMode);
                }
            } else {
                // 拍摄相关uri传入，接收图片内容返回
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermissions();
                    } else {
                        startChooserActivity(buildFileChooserIntent());
                    }
                } else {
                    startChooserActivity(buildFileChooserIntent());
                }
            }
        } catch (Exception e) {
            // Any exception, such as an empty acceptTypes array, answers both callbacks with null
            // so the page is not left waiting.
            e.printStackTrace();
            cancelUpload();
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    private void requestMediaPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermissionsWithBpea(permissions);
    }

    private void requestCameraPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermissionsWithBpea(permissions);
    }

    /**
     * Does nothing below API 23 or when the activity is gone. With the BPEA service the result
     * comes back through its callback. Without it, the platform result for code 103 must be
     * forwarded by the host.
     */
    private void requestPermissionsWithBpea(final String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getContext() instanceof Activity) {

            ICJPayBPEAService bpeaService = CJPayServiceManager.getInstance().getIService(ICJPayBPEAService.class);
            if (bpeaService != null) {

                bpeaService.requestEzPermission(((Activity) getContext()), permissions, "bpea-cjpay_android_jsbridge_camera_and_storage", new ICJPayBPEAService.PermissionCallback() {
                    @Override
                    public void onEzPermissionResult(boolean isSuccess, @NotNull List<String> permissionList, @NotNull List<String> systemPermissionList) {
                        if (((Activity) getContext()).isFinishing()) {
                            return;
                        }

                        // Grant state is re-read from PackageManager for each permission instead
                        // of relying on isSuccess. It then goes through the same code-103 path as
                        // platform results.
                        int[] results = new int[permissions.length];
                        for (int i = 0; i < permissions.length; i++) {
                            results[i] = ((Activity) getContext()).getPackageManager().checkPermission(permissions[i],
                                    ((Activity) getContext()).getPackageName());
                        }

                        handlePermissionResult(103, permissions, results);
                    }

                    @Override
                    public void onRequestPermissions() {
                        // The service asks this client to issue the system request itself, so the
                        // answer arrives through the host's permission callback.
                        if (((Activity) getContext()).isFinishing()) {
                            return;
                        }

                        ((Activity) getContext()).requestPermissions(permissions, 103);
                    }
                });

            } else {
                ((Activity) getContext()).requestPermissions(permissions, 103);
            }
        }
    }

    private void startChooserActivity(Intent intent) {
        //启动pickActivity
        if (activityRef != null && activityRef.get() != null) {
            // The result returns through handleActivityResult. If the activity is gone, nothing is
            // launched.
            activityRef.get().startActivityForResult(intent, 2048);
        }
    }

    private Context getContext() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }

        return null;
    }

    private Intent buildFileChooserIntent() {
        // Create the file storage Intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Intent chooserIntent = createChooserIntent(createImageCaptureIntent(),
                createVideoCaptureIntent(), createAudioCaptureIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

        return chooserIntent;
    }

    /**
     * 创建 Chooser 的 Intent
     *
     * @param intents 额外添加的 INITIAL_INTENTS 数组
     */
    private Intent createChooserIntent(Intent... intents) {
        // The caller must add EXTRA_INTENT for the chooser's main list.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * 创建 ACTION_GET_CONTENT 的 Intent
     */
    private Intent createGetContentIntent(String type) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        return i;
    }

    /**
     * 获取 ACTION_IMAGE_CAPTURE 的 Intent，常用于相机拍摄照片等
     */
    private Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The name is the current millis plus ".jpg", so each capture gets a new file.
        photoFileName = System.currentTimeMillis() + ".jpg";
        this.photoUri = CJPayFileUtils.getUriForFile(getContext(), photoFileName);
        // Both branches set EXTRA_OUTPUT. From API 24 on, the camera app is also granted read and
        // write access to the URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
        }

        return intent;
    }

    /**
     * 获取 ACTION_VIDEO_CAPTURE 的 Intent，常用于拍摄视频
     */
    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * 获取声音记录 Intent
     */
    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * A capture mode that matches the type ("camera", "camcorder", "microphone") opens the
     * recorder directly. Any other mode opens a chooser that offers capture plus a picker limited
     * to that type. Unlisted types launch nothing.
     */
    private void startCaptureByType(String acceptType, String captureMode) {
        try {
            if (acceptType.equals("image/*")) {
                //拍照
                if (captureMode.equals("camera")) {
                    startChooserActivity(createImageCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createImageCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                    startChooserActivity(chooserIntent);
                }
            } else if (acceptType.equals("video/*")) {
                //摄像
                if (captureMode.equals("camcorder")) {
                    startChooserActivity(createVideoCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createVideoCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                    startChooserActivity(chooserIntent);
                }
            } else if (acceptType.equals("audio/*")) {
                //录音/选择音频
                if (captureMode.equals("microphone")) {
                    startChooserActivity(createAudioCaptureIntent());
                } else {
                    Intent chooserIntent = createChooserIntent(createAudioCaptureIntent());
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                    startChooserActivity(chooserIntent);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            //捕获项目ActivityNotFound异常，如果捕获到异常，则启用fallback options
            try {
                // Set before launching, so cancelling the fallback chooser is answered with null in
                // handleActivityResult.
                pendingFallback = true;
                startChooserActivity(buildFileChooserIntent());
            } catch (ActivityNotFoundException e) {
                // When the fallback fails too, nothing is launched and only the first exception is
                // printed.
                anfe.printStackTrace();
            }
        }
    }

    /**
     * Answers only the array callback, with null. Callers that also hold uploadMessage answer it
     * themselves, as launchChooser does.
     */
    private void cancelUpload() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
    }

    /**
     * For code 103, all permissions granted resumes with the stored acceptType and captureMode.
     * Any denial or an empty result cancels. For example, results [0, -1, 0] for [CAMERA, READ,
     * WRITE] deny READ and cancel. Other codes are ignored.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103: //媒体权限申请
                if (grantResults.length > 0) {
                    List<String> deniedList = new ArrayList<>();

                    for (int i = 0; i < grantResults.length; i++) {
                        final int result = grantResults[i];
                        final String permission = permissions[i];
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permission);
                        }
                    }
                    if (deniedList.isEmpty()) {
                        if (acceptType.equals("image/*") || acceptType.equals("video/*") || acceptType.equals("audio/*")) {
                            startCaptureByType(acceptType, captureMode);
                        } else {
                            startChooserActivity(buildFileChooserIntent());
                        }
                    } else {
                        cancelUpload();
                    }
                } else {
                    cancelUpload();
                }
                break;
        }
    }


    /**
     * 处理网页的授权请求，仅信任的来源会弹出授权弹窗
     *
     * @param request 授权请求对象
     */
    @Override
    @SuppressLint("CJURLDetector")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(final PermissionRequest request) {
        // An origin is trusted if it equals one exact URL string or its host ends with a fixed
        // suffix. Trusted requests are handled on the UI thread, where the dialog must be shown.
        // All others go to super, which denies by default.
        final Uri origin = request.getOrigin();
        boolean trustedOrigin = false;
        if (TextUtils.equals("https://api.megvii.com/", origin.toString())) {
            trustedOrigin = true;
        } else {
            trustedOrigin = (origin.getHost().endsWith(".sdk-api.example"));
        }

        if (trustedOrigin) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePermissionRequest(request, origin);
                    }
                });
            } else {
                super.onPermissionRequest(request);
            }
        } else {
            super.onPermissionRequest(request);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handlePermissionRequest(final PermissionRequest request, final Uri origin) {
        boolean show = false;
        if (activityRef != null && activityRef.get() != null) { // 不再存在 mContext则不显示
            String[] requestedResources = request.getResources();
            final Activity activity = activityRef.get();
            // Only VIDEO_CAPTURE triggers a dialog. A request without it falls to super at the
            // end.
            for (String resource : requestedResources) {
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                    DialogParams videoCapParams = createPermissionDialog(activity,
                            activity.getString(R.string.cj_pay_ask_permission_video_capture,
                                    origin.toString()),
                            request);
                    if (videoCapParams != null) {
                        showPermissionDialog(activity, videoCapParams);
                        // Assigned after showPermissionDialog, so that call denies the previous
                        // request and not this one.
                        permissionDialogRequest = request;
                        show = true;
                    }
                }
            }

        }
        if (!show) {
            super.onPermissionRequest(request);
        }
    }

    /**
     * 创建授权弹窗参数
     *
     * @param context 上下文
     * @param message 弹窗提示
     * @param request 授权请求
     * @return 授权弹窗参数
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private DialogParams createPermissionDialog(Activity context, String message, final PermissionRequest request) {
        // Deny dismisses the dialog and denies the request. Allow dismisses it and grants only
        // VIDEO_CAPTURE, even when other resources were requested too.
        return DialogHelper.createParams(context).setTitle(message)
                .setCancelText(context.getString(R.string.cj_pay_deny)).setConfirmText(context.getString(R.string.cj_pay_allow))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPermissionDialog();
                        request.deny();
                    }
                })
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPermissionDialog();
                        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                    }
                })
        ;
    }

    /**
     * 显示权限授权弹窗
     *
     * @param context 上下文
     * @param params  弹窗参数
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPermissionDialog(Activity context, DialogParams params) {
        if (context == null || context.isFinishing()) {
            return;
        }
        // The old request is denied so the page still gets an answer when a new dialog replaces
        // it.
        if (permissionDialog != null && permissionDialog.isShowing()) { // 当前有弹窗，直接取消掉
            permissionDialog.dismiss();
            if (permissionDialogRequest != null) {
                permissionDialogRequest.deny();
            }
        }
        permissionDialog = DialogHelper.createDialog(params);
        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    /**
     * 关掉授权弹窗
     */
    private void dismissPermissionDialog() {
        // Only the dialog is dismissed. The fields keep their values until the next dialog
        // replaces them.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
}
