/*
 * Keeps a process-wide, lazily created record of which dialogs are showing, so any caller can ask
 * whether a dialog is up. Dialogs add themselves on show and remove themselves on dismiss. Keys
 * are held in a WeakHashMap, so a dialog that is garbage-collected without being removed also
 * drops out.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import java.util.WeakHashMap;

/** 帮助管理dlg显示隐藏 */
public class DPDialogShowHelper {
    private static DPDialogShowHelper helper;

    public static DPDialogShowHelper getInst() {
        if (helper == null) {
            synchronized (DPDialogShowHelper.class) {
                if (helper == null) {
                    helper = new DPDialogShowHelper();
                }
            }
        }
        return helper;
    }

    private WeakHashMap<Object, Object> mDialogMap = new WeakHashMap<>();

    private DPDialogShowHelper() {}

    /**
     * True while at least one registered dialog is still in the map.
     */
    public boolean isDlgShow() {
        return mDialogMap.size() != 0;
    }

    public void addDialog(Object dlg) {
        if (mDialogMap != null) {
            mDialogMap.put(dlg, null);
        }
    }

    public void removeDialog(Object dlg) {
        if (mDialogMap != null) {
            mDialogMap.remove(dlg);
        }
    }
}
