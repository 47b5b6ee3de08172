/*
 * Turns amounts in fen into yuan text with BigDecimal, splits them into yuan and jiao digits, and
 * maps a withdraw key to a channel.
 */
package com.alralin.nounsdk.proguard.money

import com.alralin.nounsdk.proguard.withdraw.WithdrawType
import java.math.BigDecimal

/**
 * 金额格式化：金额以“分”为单位，显示为去掉多余 0 的“元”。
 */
object MoneyFormatter {

    /** 30 -> "0.3", 100 -> "1", 125 -> "1.25" */
    @JvmStatic
    fun format(cents: Number?): String {
        if (cents == null) return "0"
        // toString keeps the exact value, and toPlainString avoids the exponent form that
        // stripTrailingZeros can give, e.g. 100 -> 1.00 -> "1".
        return BigDecimal(cents.toString()).movePointLeft(2).stripTrailingZeros().toPlainString()
    }

    /** 数字字符串按分处理；不是数字时原样返回。 */
    @JvmStatic
    fun format(cents: String?): String {
        // Trims, then parses; null gives empty and a non-number comes back untrimmed, e.g. " 125 "
        // -> "1.25", "abc" -> "abc".
        val value = cents?.trim()?.toBigDecimalOrNull() ?: return cents ?: ""
        return format(value)
    }

    @JvmStatic
    fun formatAmount(cents: Number?): String = format(cents)

    /** 元的个位数字。 */
    @JvmStatic
    fun getFirstDigit(cents: Number): Int = (cents.toLong() / 100 % 10).toInt()

    /** 角位数字。 */
    @JvmStatic
    fun getSecondDigit(cents: Number): Int = (cents.toLong() / 10 % 10).toInt()

    /**
     * toLong first drops any fraction of the input, e.g. 150.9 -> 150 -> true.
     */
    @JvmStatic
    fun hasDecimal(cents: Number): Boolean = cents.toLong() % 100 != 0L

    @JvmStatic
    fun hasDecimalPart(cents: Number): Boolean = hasDecimal(cents)

    /** 整数元部分。 */
    @JvmStatic
    fun integerPart(cents: Number): Int = (cents.toLong() / 100).toInt()

    /** 小数部分（两位的分，不足补零），例如 125 -> "25"，120 -> "2"。 */
    @JvmStatic
    fun decimalPart(cents: Number): String {
        val rest = (cents.toLong() % 100).toInt()
        if (rest == 0) return ""
        // A round jiao drops the zero (120 -> 20 -> "2"); otherwise the result has two digits with
        // padding (105 -> "05").
        return if (rest % 10 == 0) (rest / 10).toString() else String.format("%02d", rest)
    }

    /** 提现 key 里带 alipay 的走支付宝，其余走微信。 */
    @JvmStatic
    fun toWithdrawType(key: String?): WithdrawType =
        if (key != null && key.contains("alipay", ignoreCase = true)) WithdrawType.ALIPAY else WithdrawType.WX

    @JvmStatic
    fun parseWithdrawType(key: String?): WithdrawType = toWithdrawType(key)
}
