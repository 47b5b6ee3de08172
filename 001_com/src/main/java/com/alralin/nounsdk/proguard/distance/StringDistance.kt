/*
 * Despite its name, compares two version strings rather than measuring edit distance. Both
 * overloads build a Version from each string and its length argument and return the result of
 * compareVersion.
 */
package com.alralin.nounsdk.proguard.distance

object StringDistance {
    /**
     * 比较版本号
     */
    @JvmStatic
    fun distance(
        str1: String?,
        str2: String?
    ): Int {
        // Uses 0 as the length argument for both strings.
        return distance(str1, 0, str2, 0)
    }
    @JvmStatic
    fun distance(
        str1: String?,
        length1: Int,
        str2: String?,
        length2: Int
    ): Int {
        return com.alralin.nounsdk.proguard.distance.Version(str1, length1).compareVersion(
            com.alralin.nounsdk.proguard.distance.Version(str2, length2)
        )
    }
}
