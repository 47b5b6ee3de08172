/*
 * Keeps a single process-wide, mutable LoadingDialog reference, null until assigned.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.alralin.nounsdk.core.widget.LoadingDialog

object LoadingViewHolder {
  /**
   * 加载view全局单例
   */
  var loadingView: LoadingDialog? = null
}
