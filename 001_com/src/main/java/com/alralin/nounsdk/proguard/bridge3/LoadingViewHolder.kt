package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ug.sdk.luckycat.impl.view.loading.i

object LoadingViewHolder {
  /**
   * 加载view全局单例
   */
  var loadingView: i? = null
}
