package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import com.android.ttcjpaysdk.base.service.bean.NormalBindCardBean;

/**
 * The bind-card module: adds a bank card (and, from the cashier, pays with it).
 */
public interface ICJPayNormalBindCardService extends ICJPayService {

    /** What the new card is bound for. */
    enum BindCardType {
        TYPE_PAY,
        TYPE_BIND_CARD
    }

    /** Who started the bind. */
    enum SourceType {
        Pay,
        MyBindCard
    }

    /** The callback the pay-with-new-card step reads its configs from and shows its loading by. */
    void setPayNewCardCallback(ICJPayNewCardCallback callback);

    void startBindCardProcess(Context context, BindCardType type, NormalBindCardBean bean,
                              INormalBindCardCallback callback);

    void release();
}
