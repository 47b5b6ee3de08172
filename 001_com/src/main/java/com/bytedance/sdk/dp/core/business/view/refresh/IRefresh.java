/*
 * State callbacks and a height update that refresh and load views implement.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

public interface IRefresh {
    void setPullToRefresh();
    void setReleaseToRefresh();
    void setRefresh();
    void setHeight(float height, float headerHeight, float maxDragHeight);
}
