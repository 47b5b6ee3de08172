package com.alralin.nounsdk.proguard.browserpage

/**
 * 文件描述：浏览器页面状态
 */
enum class PageStatus {
  STATUS_NONE,//默认状态
  STATUS_PAGE_LOADING,//网页加载中状态
  STATUS_PAGE_READY,//网页加载完成状态
  STATUS_PAGE_ERROR,//错误状态
  STATUS_GONE,//页面被销毁状态
}
