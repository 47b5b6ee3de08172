/*
 * Holds one popup answer as values fixed at construction, except the message key, and passes it
 * between components as a Parcelable. Every string field is made non-null at construction, so the
 * getters never return null. The two short constructors build a failure or a bare pop flag with
 * empty texts, no retain offer and no login need. Several getters return the same field under two
 * names.
 */
package com.alralin.nounsdk.proguard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newUserRedpack popup of /reward/customer/popup/list: whether it pops, its amount and texts,
 * and the retain offer shown when the user closes it. An error code other than 0 carries nothing
 * else.
 */
public class PopupInfo implements Parcelable {
    private final int errNo;
    private final boolean pop;
    private final int amount;
    private final boolean noLogin;
    private final String title;
    private final String unit;
    private final String popTag;
    private final String iconUrl;
    /**
     * Not final: setMessageId can replace it after construction, and writeToParcel sends the
     * current value.
     */
    private String key;
    private final boolean retain;
    private final String retainTag;
    private final String btn;
    private final int taskStrategyType;

    public PopupInfo(int errNo) {
        this(errNo, false);
    }

    public PopupInfo(int errNo, boolean isPop) {
        // isNoLogin is true here, so getNeedLogin reports false for these short forms;
        // taskStrategyType 0 picks the normal dialog in getType's terms.
        this(errNo, isPop, 0, true, "", "", "", "", "", false, "", "", 0);
    }

    public PopupInfo(int errNo, boolean isPop, int amount, boolean isNoLogin, String title, String unit,
                     String popTag, String iconUrl, String key, boolean isRetain, String retainTag,
                     String btn, int taskStrategyType) {
        this.errNo = errNo;
        this.pop = isPop;
        this.amount = amount;
        this.noLogin = isNoLogin;
        // Null becomes empty here, which also covers the nulls Parcel.readString may return in
        // createFromParcel.
        this.title = title == null ? "" : title;
        this.unit = unit == null ? "" : unit;
        this.popTag = popTag == null ? "" : popTag;
        this.iconUrl = iconUrl == null ? "" : iconUrl;
        this.key = key == null ? "" : key;
        this.retain = isRetain;
        this.retainTag = retainTag == null ? "" : retainTag;
        this.btn = btn == null ? "" : btn;
        this.taskStrategyType = taskStrategyType;
    }

    public int getErrNo() {
        return errNo;
    }

    public boolean isPop() {
        return pop;
    }

    public int getAmount() {
        return amount;
    }

    public int amount() {
        return amount;
    }

    /** the retain text names the most the packet may hold */
    public int getMaxAmount() {
        return amount;
    }

    public int getTaskStrategyType() {
        return taskStrategyType;
    }

    /** 1 shows the large dialog, anything else the normal one */
    public int getType() {
        return taskStrategyType;
    }

    public String getTitle() {
        return title;
    }

    public String title() {
        return title;
    }

    public String getMoneyUnit() {
        return unit;
    }

    public String unit() {
        return unit;
    }

    public String getTagText() {
        return popTag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String openText() {
        return btn;
    }

    /** the message key marked read once the popup shows */
    public String getMessageId() {
        return key;
    }

    public void setMessageId(String key) {
        // Uses the same null-to-empty rule as the constructor.
        this.key = key == null ? "" : key;
    }

    public boolean getNeedLogin() {
        // Inverts the stored flag: the field records that no login is needed, and the getter
        // reports whether one is.
        return !noLogin;
    }

    public boolean getHasRetain() {
        return retain;
    }

    public String getRetainText() {
        return retainTag;
    }

    @Override
    public String toString() {
        // Shows only the code, the pop flag, the amount and the key.
        return "PopupInfo(errNo=" + errNo + ", isPop=" + pop + ", amount=" + amount + ", key=" + key + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errNo);
        // Booleans go out as 1 or 0, and createFromParcel turns them back with == 1.
        dest.writeInt(pop ? 1 : 0);
        dest.writeInt(amount);
        dest.writeInt(noLogin ? 1 : 0);
        dest.writeString(title);
        dest.writeString(unit);
        dest.writeString(popTag);
        dest.writeString(iconUrl);
        dest.writeString(key);
        dest.writeInt(retain ? 1 : 0);
        dest.writeString(retainTag);
        dest.writeString(btn);
        dest.writeInt(taskStrategyType);
    }

    public static final Creator<PopupInfo> CREATOR = new Creator<PopupInfo>() {
        @Override
        public PopupInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order, which
            // matches the constructor's parameter order; changing either order breaks the mapping.
            return new PopupInfo(in.readInt(), in.readInt() == 1, in.readInt(), in.readInt() == 1,
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() == 1, in.readString(), in.readString(), in.readInt());
        }

        @Override
        public PopupInfo[] newArray(int size) {
            return new PopupInfo[size];
        }
    };
}
