/*
 * Holds the user's coin (score) and cash totals and balances, parsed from a JSON object by
 * extract; toString prints all four for inspection.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant.model;

import org.json.JSONObject;

/**
 * 全量收入信息
 */
public class IncomeInfo {
    public int cashTotalAmount;
    public int scoreBalance;
    public int cashBalance;
    public int scoreTotalAmount;

    /**
     * Returns null only for null input. Otherwise every field is set, and each missing or
     * non-numeric key yields 0, so an empty object gives four zeros.
     */
    public static IncomeInfo extract(JSONObject data) {
        if (data == null) {
            return null;
        }
        IncomeInfo incomeInfo = new IncomeInfo();
        incomeInfo.cashTotalAmount = data.optInt("cash_total_amount", 0);
        incomeInfo.scoreBalance = data.optInt("score_balance", 0);
        incomeInfo.cashBalance = data.optInt("cash_balance", 0);
        incomeInfo.scoreTotalAmount = data.optInt("score_total_amount", 0);
        return incomeInfo;
    }

    @Override
    public String toString() {
        return "IncomeInfo{" +
                "cashTotalAmount=" + cashTotalAmount +
                ", scoreBalance=" + scoreBalance +
                ", cashBalance=" + cashBalance +
                ", scoreTotalAmount=" + scoreTotalAmount +
                '}';
    }
}
