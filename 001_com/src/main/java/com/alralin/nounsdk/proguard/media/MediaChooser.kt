package com.alralin.nounsdk.proguard.media

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.alralin.nounsdk.proguard.page.PageEvent
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import com.bytedance.sdk.empay.proguard.file.CJPayFileUtils
import com.bytedance.sdk.empay.proguard.jsb.ActivityResultListener
import org.json.JSONObject

/**
 * Picks a photo for a pay page: source "camera" takes one, anything else picks from the album.
 * The page gets the picked file's URI as file_path (code 0), or a failure when the user backs out
 * or there is no page to start from.
 */
object MediaChooser {
    private const val REQUEST_CAMERA = 1
    private const val REQUEST_ALBUM = 2

    @JvmStatic
    fun chooseMedia(event: PageEvent, cameraType: String?, sourceType: String?, compressSize: Int, saveToDcim: String?) {
        val activity: Activity? = event.getActivity()
        if (activity == null) {
            event.onResult(BridgeResult.fail("no page to pick media from"))
            return
        }
        val camera = "camera" == sourceType
        // The camera writes the photo to this file and hands back no data URI.
        val photo = if (camera) CJPayFileUtils.getUriForFile(activity, System.currentTimeMillis().toString() + ".jpg") else null
        val pick = if (camera) Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo) else Intent(Intent.ACTION_PICK).setType("image/*")
        CJPayChooseMediaCallBackActivity.start(activity, pick, if (camera) REQUEST_CAMERA else REQUEST_ALBUM,
            object : ActivityResultListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    val uri = data?.data ?: photo
                    if (resultCode == Activity.RESULT_OK && uri != null) {
                        event.onResult(BridgeResult.success(JSONObject().put("file_path", uri.toString())))
                    } else {
                        event.onResult(BridgeResult.fail("no media chosen"))
                    }
                }
            })
    }
}
