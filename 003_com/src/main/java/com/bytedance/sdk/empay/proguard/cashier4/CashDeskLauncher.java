/*
 * Decides, per app and merchant id, whether wallet flows should use web pages, and opens those
 * pages. Each is…Degraded check asks DegradeManager with its own key and returns only the
 * isNeedDegrade flag. The open methods build a URL on an ApiHost host and pass it to the H5
 * service fetched from CJPayServiceManager. The cash desk, withdraw and recharge paths then report
 * a downgrade event. None of the open methods checks the degrade flags, so callers choose when to
 * use them; a null config opens nothing.
 */
package com.bytedance.sdk.empay.proguard.cashier4;

import android.content.Context;
import android.util.Base64;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.settings.bean.DegradeResultBean;
import com.bytedance.sdk.empay.proguard.animation.ApiHost;
import com.bytedance.sdk.empay.proguard.cjpay.DegradeManager;

import java.util.Map;

import org.json.JSONObject;

public class CashDeskLauncher {
    /**
     * Created at class load, so getInstance never returns null and needs no locking; the class
     * holds no other state.
     */
    private static CashDeskLauncher instance = new CashDeskLauncher();

    private CashDeskLauncher() {
    }

    public static CashDeskLauncher getInstance() {
        return instance;
    }

    public boolean isCashDeskDegraded(String appId, String merchantId) {
        return DegradeManager.INSTANCE.resolveDegrade(appId, merchantId, DegradeManager.INSTANCE.getPayUseH5Key()).isNeedDegrade;
    }

    /**
     * Same lookup as isCashDeskDegraded, differing only in the key passed.
     */
    public boolean isOfflineDegraded(String appId, String merchantId) {
        return DegradeManager.INSTANCE.resolveDegrade(appId, merchantId, DegradeManager.INSTANCE.getBdpayUseH5Key()).isNeedDegrade;
    }

    public void openCashDesk(CJPayBaseConfig config) {
        // A null config or order map ends the call silently, with no page and no event.
        if (config == null) {
            return;
        }
        Context context = config.getContext();
        Map<String, String> orderParams = config.getOrderParams();
        Map<String, String> riskParams = config.getRiskInfoParams();
        String appId = config.merchantAppId;
        String merchantId = config.merchantId;
        if (orderParams == null) {
            return;
        }
        // Each order map entry becomes a string property of the order info JSON.
        JSONObject orderInfo = new JSONObject(orderParams);
        JSONObject riskInfo = null;
        // Risk info is optional: when the map is null or conversion throws, riskInfo stays null
        // and the page opens without it.
        if (riskParams != null) {
            try {
                riskInfo = new JSONObject(riskParams);
            } catch (Exception unused) {
            }
        }
        // The service is looked up on every call; if none is registered nothing opens, yet the
        // event below is still reported.
        ICJPayH5Service h5Service = (ICJPayH5Service) CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            // The URL is the pay host plus "/cashdesk/bytepay"; screen type 0 and scene "0" are
            // fixed.
            h5Service.startH5CashDesk(new H5ParamBuilder().setContext(context).setUrl(ApiHost.getPayHost() + "/cashdesk/bytepay").setOrderInfo(orderInfo).setRiskInfo(riskInfo).setScreenType(0).setCashDeskScene("0").setHostInfo(CJPayBaseConfig.getHostInfo(config)));
        }
        // Uses the config's own ids, not ones resolved by DegradeManager.
        reportEvent("wallet_cashier_downgrade_h5", appId, merchantId);
    }

    public boolean isCardListDegraded(String appId, String merchantId) {
        return DegradeManager.INSTANCE.resolveDegrade(appId, merchantId, DegradeManager.INSTANCE.getCardListUseH5Key()).isNeedDegrade;
    }

    public boolean isWithdrawDegraded(String appId, String merchantId) {
        return DegradeManager.INSTANCE.resolveDegrade(appId, merchantId, DegradeManager.INSTANCE.getBalanceWithdrawUseH5Key()).isNeedDegrade;
    }

    public boolean isBalanceRechargeDegraded(String appId, String merchantId) {
        return DegradeManager.INSTANCE.resolveDegrade(appId, merchantId, DegradeManager.INSTANCE.getBalanceRechargeUseH5Key()).isNeedDegrade;
    }

    /**
     * Unlike openCashDesk, this uses the cash desk host, sends no risk info and reports no event.
     */
    public void openOfflineCashDesk(CJPayBaseConfig config, Map<String, String> map) {
        if (map == null || config == null) {
            return;
        }
        JSONObject orderInfo = new JSONObject(map);
        ICJPayH5Service h5Service = (ICJPayH5Service) CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5CashDesk(new H5ParamBuilder().setContext(config.getContext()).setUrl(ApiHost.getCashDeskHost() + "/cashdesk_offline").setOrderInfo(orderInfo).setScreenType(0).setCashDeskScene("0").setHostInfo(CJPayBaseConfig.getHostInfo(config)));
        }
    }

    public void openCardManagement(CJPayBaseConfig config) {
        if (config == null) {
            return;
        }
        // Only the resolved result's appId and merchantId are used, for the query; its
        // isNeedDegrade flag is ignored, so the page opens either way.
        DegradeResultBean degradeResult = DegradeManager.INSTANCE.resolveDegrade(config.merchantAppId, config.merchantId, DegradeManager.INSTANCE.getCardListUseH5Key());
        // With pay host H, resolved ids A and M, the URL becomes
        // H/usercenter/cards?app_id=A&merchant_id=M&tp_aid= followed by CJPayBaseConfig.aid,
        // values appended as they are.
        StringBuilder sb = new StringBuilder(ApiHost.getPayHost());
        sb.append("/usercenter/cards?");
        sb.append("app_id");
        sb.append("=");
        sb.append(degradeResult.appId);
        sb.append("&");
        sb.append("merchant_id");
        sb.append("=");
        sb.append(degradeResult.merchantId);
        sb.append("&");
        sb.append("tp_aid");
        sb.append("=");
        sb.append(CJPayBaseConfig.aid);
        // No event is reported for card management.
        ICJPayH5Service h5Service = (ICJPayH5Service) CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder().setContext(config.getContext()).setUrl(sb.toString()).setHostInfo(CJPayBaseConfig.getHostInfo(config)));
        }
    }

    public void openWithdraw(CJPayBaseConfig config) {
        if (config == null) {
            return;
        }
        // As in openCardManagement, the resolved ids feed the query and the degrade flag is not
        // checked.
        DegradeResultBean degradeResult = DegradeManager.INSTANCE.resolveDegrade(config.merchantAppId, config.merchantId, DegradeManager.INSTANCE.getBalanceWithdrawUseH5Key());
        StringBuilder sb = new StringBuilder(ApiHost.getCashDeskHost());
        sb.append("/cashdesk_withdraw?");
        sb.append("risk_info");
        sb.append("=");
        try {
            Map<String, String> riskParams = config.getRiskInfoParams();
            // business_id "25" is put into the map returned by getRiskInfoParams before it is
            // serialized.
            riskParams.put("business_id", "25");
            // flag 2 is Base64.NO_WRAP
            sb.append(Base64.encodeToString(new JSONObject(riskParams).toString().getBytes(), 2));
        } catch (Exception unused) {
            // If the map is null or any step throws, risk_info is left empty and the rest of the
            // URL is still built.
            sb.append("");
        }
        // With cash desk host H and resolved ids A and M the result is
        // H/cashdesk_withdraw?risk_info=R&payment_type=balancewithdraw&app_id=A&product_code=withdraw&merchant_id=M&is_downgrade=true,
        // where R is the encoded risk JSON.
        sb.append("&");
        sb.append("payment_type");
        sb.append("=");
        sb.append("balancewithdraw");
        sb.append("&");
        sb.append("app_id");
        sb.append("=");
        sb.append(degradeResult.appId);
        sb.append("&");
        sb.append("product_code");
        sb.append("=");
        sb.append("withdraw");
        sb.append("&");
        sb.append("merchant_id");
        sb.append("=");
        sb.append(degradeResult.merchantId);
        sb.append("&");
        sb.append("is_downgrade");
        sb.append("=");
        sb.append("true");
        ICJPayH5Service h5Service = (ICJPayH5Service) CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder().setContext(config.getContext()).setUrl(sb.toString()).setHostInfo(CJPayBaseConfig.getHostInfo(config)));
        }
        // Reported with the config's ids even when no H5 service was found.
        reportEvent("wallet_tixian_downgrade_h5", config.merchantAppId, config.merchantId);
    }

    public void openBalanceRecharge(CJPayBaseConfig config) {
        if (config == null) {
            return;
        }
        DegradeResultBean degradeResult = DegradeManager.INSTANCE.resolveDegrade(config.merchantAppId, config.merchantId, DegradeManager.INSTANCE.getBalanceRechargeUseH5Key());
        StringBuilder sb = new StringBuilder(ApiHost.getCashDeskHost());
        sb.append("/cashdesk/balance_recharge?");
        sb.append("risk_info");
        sb.append("=");
        try {
            Map<String, String> riskParams = config.getRiskInfoParams();
            // Recharge tags its risk info with business_id "31", where withdraw uses "25".
            riskParams.put("business_id", "31");
            // flag 2 is Base64.NO_WRAP
            sb.append(Base64.encodeToString(new JSONObject(riskParams).toString().getBytes(), 2));
        } catch (Exception unused) {
            // Failure handling matches openWithdraw: an empty risk_info value, and the URL
            // continues.
            sb.append("");
        }
        // Result shape:
        // H/cashdesk/balance_recharge?risk_info=R&app_id=A&tag=cash_recharge&merchant_id=M&is_downgrade=true.
        sb.append("&");
        sb.append("app_id");
        sb.append("=");
        sb.append(degradeResult.appId);
        sb.append("&");
        sb.append("tag");
        sb.append("=");
        sb.append("cash_recharge");
        sb.append("&");
        sb.append("merchant_id");
        sb.append("=");
        sb.append(degradeResult.merchantId);
        sb.append("&");
        sb.append("is_downgrade");
        sb.append("=");
        sb.append("true");
        ICJPayH5Service h5Service = (ICJPayH5Service) CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder().setContext(config.getContext()).setUrl(sb.toString()).setHostInfo(CJPayBaseConfig.getHostInfo(config)));
        }
        // Reported with the config's ids whether or not the page opened.
        reportEvent("wallet_change_cashie_downgrade_h5", config.merchantAppId, config.merchantId);
    }

    public void reportEvent(String eventName, String appId, String merchantId) {
        // buildEventParams takes merchantId first and appId second, the reverse of this method's
        // parameter order.
        JSONObject params = ApiHost.buildEventParams(merchantId, appId);
        // The params object is sent as the only element of the array.
        CJPayEventManager.getInstance().onEvent(eventName, new JSONObject[]{params});
    }
}
