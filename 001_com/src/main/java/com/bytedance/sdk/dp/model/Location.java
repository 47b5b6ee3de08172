package com.bytedance.sdk.dp.model;

/**
 * Where an author is, as the server tells it (by IP): province and city.
 */
public class Location {
    private String mProvince;
    private String mCity;

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
