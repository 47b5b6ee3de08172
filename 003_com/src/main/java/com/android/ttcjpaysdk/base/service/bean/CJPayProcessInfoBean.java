/*
 * Plain holder for a process id, its info text and a creation time.
 */
package com.android.ttcjpaysdk.base.service.bean;

public class CJPayProcessInfoBean {
    public String processId;
    public String processInfo;
    public long createTime;
}
