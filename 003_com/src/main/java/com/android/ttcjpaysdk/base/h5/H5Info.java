/*
 * Plain data holder with public count, type, title and url fields.
 */
package com.android.ttcjpaysdk.base.h5;

public class H5Info {
    public int count;
    public int type;
    public String title;
    public String url;
}
