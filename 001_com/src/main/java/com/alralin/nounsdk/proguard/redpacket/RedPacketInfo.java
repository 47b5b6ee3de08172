/*
 * Each instance serves one flow. show() sends the popup request, and the PopupCallback decides
 * from the answer whether the dialog activity starts or the host callback ends the flow. The
 * fields are fixed at construction and handed out by the getters, so the dialogs of a flow share
 * one callback, one log info and one repository.
 */
package com.alralin.nounsdk.proguard.redpacket;

import android.content.Context;

import com.alralin.nounsdk.proguard.ad.AdLoader;
import com.alralin.nounsdk.proguard.model.PopupInfo;
import com.alralin.nounsdk.proguard.redpack.PopupCallback;
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogHelper;
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogInfo;
import com.alralin.nounsdk.proguard.repository.RedPacketRepository;
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One red packet flow: asks the repository for the popup, shows the red packet dialog when the
 * server says it pops, and holds what the dialogs of the flow share (callback, log info, reward
 * request, withdraw and ad services). Coin packets (from the task page) tag their requests with
 * the source "1".
 */
public class RedPacketInfo {
    private final Context context;
    private final boolean coin;
    private final IRedCallback callback;
    private final RedPacketLogInfo logInfo;
    private final RedPacketRepository repository;
    private final WithdrawStarter withdrawStarter;
    private final AdLoader adLoader;

    /**
     * This constructor takes the withdraw and ad services from the ServiceManager when the object
     * is built; the second constructor lets a caller pass its own.
     */
    public RedPacketInfo(Context context, boolean isCoin, IRedCallback callback, RedPacketLogInfo logInfo,
                         RedPacketRepository repository) {
        this(context, isCoin, callback, logInfo, repository,
                ServiceManager.getInstance().getService(WithdrawStarter.class),
                ServiceManager.getInstance().getService(AdLoader.class));
    }

    public RedPacketInfo(Context context, boolean isCoin, IRedCallback callback, RedPacketLogInfo logInfo,
                         RedPacketRepository repository, WithdrawStarter withdrawStarter, AdLoader adLoader) {
        this.context = context;
        this.coin = isCoin;
        this.callback = callback;
        this.logInfo = logInfo;
        this.repository = repository;
        this.withdrawStarter = withdrawStarter;
        this.adLoader = adLoader;
    }

    /**
     * An empty key keeps the popup's own message id, because show(String) only overrides the id
     * when the key is not empty.
     */
    public void show() {
        show("");
    }

    /**
     * @param readKey when not empty, the message key to mark read instead of the popup's own
     */
    public void show(final String readKey) {
        Map<String, String> params = new HashMap<>();
        // Non-coin flows send an empty map, so the server gets no source param at all.
        if (coin) {
            params.put("alralin_luckycat_source", "1");
        }
        repository.fetchPopup(params, new PopupCallback() {
            @Override
            public void onPopup(PopupInfo info) {
                // The popup is stored and logged before the check, so refused and failed answers
                // are logged as well as shown ones.
                logInfo.setPopupInfo(info);
                RedPacketLogHelper.INSTANCE.logPopupResult();
                // A server error, or a popup that should not pop, ends the flow at once with
                // STATUS_UNKNOWN and no dialog starts; for example, errNo 0 with pop false still
                // ends here.
                if (info.getErrNo() != 0 || !info.isPop()) {
                    callback.onEnd(EndStatus.STATUS_UNKNOWN);
                    return;
                }
                // The override is written into the info before the launch, so the dialog receives
                // readKey in place of the server's message id.
                if (readKey != null && !readKey.isEmpty()) {
                    info.setMessageId(readKey);
                }
                RedPacketDialogActivity.Launcher.startActivity(context, info);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public boolean isCoin() {
        return coin;
    }

    /**
     * This reads the same field as isCoin().
     */
    public boolean isCoinMode() {
        return coin;
    }

    public IRedCallback getCallback() {
        return callback;
    }

    public RedPacketLogInfo getLogInfo() {
        return logInfo;
    }

    /**
     * This is the same repository whose fetchPopup served show(); its request method claims the
     * reward.
     */
    public RedPacketRepository getRewardRequest() {
        return repository;
    }

    public WithdrawStarter getWithdrawStarter() {
        return withdrawStarter;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }
}
