package com.bytedance.sdk.dp.model;

/**
 * A reason the user can give when disliking an item.
 */
public class FilterWord {
    private String mId;
    private String mName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
