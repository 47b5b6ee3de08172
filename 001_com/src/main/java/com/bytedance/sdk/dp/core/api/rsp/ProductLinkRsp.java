/*
 * Parses a product link response into three values: a password string, a QR code with url, width
 * and height, and a deeplink string. The whole payload is read once in the constructor from the
 * dataSource that the EcomBaseRsp superclass provides. After that, the setters only overwrite the
 * parsed values.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * Description:获取商品卡片链接信息
 */
public class ProductLinkRsp extends EcomBaseRsp<ProductLinkRsp> {
    private String dyPassword;
    private DyQrCode dyQrCode;
    private String dyDeeplink;

    /**
     * super(data) must run first, because every read below uses dataSource, which is inherited
     * from EcomBaseRsp.
     */
    public ProductLinkRsp(String data) {
        super(data);
        dyPassword = JSON.getString(dataSource, "dy_password");
        JSONObject dyQrCodeJson = JSON.getJsonObject(dataSource, "dy_qr_code");
        // A DyQrCode is built on every construction, so getDyQrCode is non-null unless setDyQrCode
        // later replaces it. Its fields come from whatever the JSON helper returns for the
        // "dy_qr_code" object.
        DyQrCode qrCode = new DyQrCode();
        qrCode.url = JSON.getString(dyQrCodeJson, "url");
        qrCode.width = JSON.getInt(dyQrCodeJson, "width");
        qrCode.height = JSON.getInt(dyQrCodeJson, "height");
        dyQrCode = qrCode;

        dyDeeplink = JSON.getString(dataSource, "dy_deeplink");
    }

    public String getDyPassword() {
        return dyPassword;
    }

    public void setDyPassword(String dyPassword) {
        this.dyPassword = dyPassword;
    }

    public DyQrCode getDyQrCode() {
        return dyQrCode;
    }

    public void setDyQrCode(DyQrCode dyQrCode) {
        this.dyQrCode = dyQrCode;
    }

    public String getDyDeeplink() {
        return dyDeeplink;
    }

    public void setDyDeeplink(String dyDeeplink) {
        this.dyDeeplink = dyDeeplink;
    }

    /**
     * This is a plain holder whose private fields the outer constructor assigns directly, which
     * the nested-class access rules allow.
     */
    public static class DyQrCode {
        private String url;
        private int width, height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

}
