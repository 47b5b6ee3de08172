/*
 * Parses a product search response into a total, a list of Product items and the request id that
 * the caller passes in. The constructor reads dataSource, which the EcomBaseRsp superclass
 * provides, and walks the "products" array. Each element becomes a Product, and each Product is
 * stamped with the same request id. Parsing happens only in the constructor. The getters and
 * setters then work on those stored values without re-reading the JSON.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:搜索商品
 *
 */
public class ProductSearchRsp extends EcomBaseRsp<ProductSearchRsp> {
    /**
     * This value is taken as reported under "total" and is not derived from products.size(). A
     * page can therefore hold fewer items than total.
     */
    private int total;
    private List<Product> products;
    /**
     * This id is not read from the JSON. It comes from the constructor argument and is copied onto
     * every parsed Product.
     */
    private String reqId;

    /**
     * super(data) must run first, because dataSource is inherited from EcomBaseRsp and every read
     * below depends on it.
     */
    public ProductSearchRsp(String data, String requestId) {
        super(data);
        total = JSON.getInt(dataSource, "total");
        reqId = requestId;

        JSONArray productsJsonArray = JSON.getJsonArray(dataSource, "products");
        // The list is created before the null check, so getProducts returns an empty list, not
        // null, when "products" is absent or empty.
        products = new ArrayList<>();
        if (productsJsonArray != null && productsJsonArray.length() > 0) {
            // A single try wraps the whole loop. The first element that throws stops parsing, and
            // the error is swallowed. Items already added stay in the list. For example, if
            // element 2 of 5 is not a JSON object, getJSONObject throws there, and products keeps
            // only elements 0 and 1.
            try {
                for (int i = 0; i < productsJsonArray.length(); i++) {
                    JSONObject productItem = productsJsonArray.getJSONObject(i);
                    Product product = new Product();
                    product.productId = JSON.getLong(productItem, "product_id");
                    product.title = JSON.getString(productItem, "title");
                    product.isKolProduct = JSON.getBoolean(productItem, "is_kol_product");
                    product.price = JSON.getLong(productItem, "price");
                    product.inStock = JSON.getBoolean(productItem, "in_stock");
                    product.firstCid = JSON.getLong(productItem, "first_cid");
                    product.secondCid = JSON.getLong(productItem, "second_cid");
                    product.thirdCid = JSON.getLong(productItem, "third_cid");
                    product.sales = JSON.getInt(productItem, "sales");
                    product.cover = JSON.getString(productItem, "cover");
                    product.detailUrl = JSON.getString(productItem, "detail_url");
                    product.shopId = JSON.getLong(productItem, "shop_id");
                    product.shopName = JSON.getString(productItem, "shop_name");
                    product.couponPrice = JSON.getLong(productItem, "coupon_price");
                    product.cosRatio = JSON.getInt(productItem, "cos_ratio");
                    product.cosFee = JSON.getInt(productItem, "cos_fee");
                    product.ext = JSON.getString(productItem, "ext");
                    // The request id is copied onto each item, so a single Product still carries
                    // the id of the search that produced it.
                    product.reqId = reqId;

                    products.add(product);
                }
            } catch (Exception e) {
            }
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * This returns the stored list itself, not a copy, so changes a caller makes to it also show
     * up here.
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * This replaces the whole list. A null argument makes getProducts return null.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Holds the fields of one search hit. Every field except reqId is filled from the matching key
     * of one element in the "products" array.
     */
    public static class Product {
        private long productId;
        private String title;
        private boolean isKolProduct;
        private long price;
        private long firstCid, secondCid, thirdCid;
        private boolean inStock;
        private int sales;
        private String cover;
        private String detailUrl;
        private long shopId;
        private String shopName;
        private long couponPrice;
        private int cosRatio;
        private int cosFee;
        private String ext;
        /**
         * Not present in the item JSON. The outer constructor sets it from its requestId argument.
         */
        private String reqId; // extra

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIsKolProduct() {
            return isKolProduct;
        }

        public void setIsKolProduct(boolean mKolProduct) {
            this.isKolProduct = mKolProduct;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getFirstCid() {
            return firstCid;
        }

        public void setFirstCid(long firstCid) {
            this.firstCid = firstCid;
        }

        public long getSecondCid() {
            return secondCid;
        }

        public void setSecondCid(long secondCid) {
            this.secondCid = secondCid;
        }

        public long getThirdCid() {
            return thirdCid;
        }

        public void setThirdCid(long thirdCid) {
            this.thirdCid = thirdCid;
        }

        public boolean isInStock() {
            return inStock;
        }

        public void setInStock(boolean inStock) {
            this.inStock = inStock;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public long getShopId() {
            return shopId;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public long getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(long couponPrice) {
            this.couponPrice = couponPrice;
        }

        public int getCosRatio() {
            return cosRatio;
        }

        public void setCosRatio(int cosRatio) {
            this.cosRatio = cosRatio;
        }

        public int getCosFee() {
            return cosFee;
        }

        public void setCosFee(int cosFee) {
            this.cosFee = cosFee;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }
    }
}
