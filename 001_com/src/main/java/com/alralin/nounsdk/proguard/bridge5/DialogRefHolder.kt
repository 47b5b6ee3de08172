/*
 * Shared slot that UnlockIaaMethod reads and writes to track its single loading dialog.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.alralin.nounsdk.core.widget.LoadingDialog
import java.lang.ref.WeakReference

/**
 * 保存当前 loading 弹窗的弱引用，避免重复弹窗或阻止回收。
 */
object DialogRefHolder {
    var dialogRef: WeakReference<LoadingDialog>? = null
}
