/*
 * Parses a version string alongside a separate major number and orders versions by major, then by
 * dotted numeric parts, then by release stability and pre-release number.
 */
package com.alralin.nounsdk.proguard.distance;

import android.text.TextUtils;

public class Version implements Comparable {

    enum ReleaseType {
        STABLE, RC, ALPHA
    }

    private int major;
    private String[] numbers = null;
    private String[] preReleaseParts = null;
    private String versionString;
    /**
     * Defaults to STABLE; an unrecognised label such as "beta" also stays STABLE.
     */
    private ReleaseType stability = ReleaseType.STABLE;

    public Version(String versionStr, int maj) {
        this.major = maj;
        this.versionString = versionStr;

        // A null or empty string leaves numbers and preReleaseParts null, and compareVersion
        // returns before touching them.
        if (TextUtils.isEmpty(this.versionString)) {
            return;
        }

        // "x.y.z" optionally followed by "-rc.n" or "-alpha.n"
        String[] parts = this.versionString.split("-");
        // Only the first hyphen segment is numeric: "1.2.3-rc.4" gives numbers [1,2,3] and
        // preReleaseParts [rc,4]; segments after a second hyphen are ignored.
        this.numbers = parts[0].split("\\.");

        if (parts.length > 1) {
            this.preReleaseParts = parts[1].split("\\.");
            if ("rc".equalsIgnoreCase(this.preReleaseParts[0])) {
                this.stability = ReleaseType.RC;
            } else if ("alpha".equalsIgnoreCase(this.preReleaseParts[0])) {
                this.stability = ReleaseType.ALPHA;
            }
        }
    }

    public int compareVersion(Version other) {
        // The sign carries the result, not the magnitude.
        int majorCompare = this.major - other.major;
        if (majorCompare != 0) return majorCompare;

        if (TextUtils.isEmpty(this.versionString) && TextUtils.isEmpty(other.versionString)) {
            return 0;
        }
        // At equal major, a non-empty string ranks above an empty one.
        if (TextUtils.isEmpty(other.versionString)) return 1;
        if (TextUtils.isEmpty(this.versionString)) return -1;
        if (this.versionString.equals(other.versionString)) return 0;

        // Parts compare numerically, so "1.10" against "1.9" gives 10-9=1; each compared part must
        // parse as an int.
        int minLen = Math.min(this.numbers.length, other.numbers.length);
        for (int i = 0; i < minLen; i++) {
            int num1 = Integer.parseInt(this.numbers[i]);
            int num2 = Integer.parseInt(other.numbers[i]);
            int diff = num1 - num2;
            if (diff != 0) return diff;
        }

        // With an equal common prefix, more parts wins: "1.2.1" beats "1.2".
        if (this.numbers.length > minLen) return 1;
        if (other.numbers.length > minLen) return -1;

        // Equal numbers but differing strings reach here, e.g. "1.2.3" against "1.2.3-rc.1"
        // returns 1 below.
        if (this.stability == ReleaseType.STABLE && other.stability == ReleaseType.STABLE) {
            return 0;
        }

        if ((this.stability == ReleaseType.RC && other.stability == ReleaseType.RC)
                || (this.stability == ReleaseType.ALPHA && other.stability == ReleaseType.ALPHA)) {
            // Needs a numeric second pre-release part: rc.2 against rc.5 gives 2-5=-3.
            return Integer.parseInt(this.preReleaseParts[1]) - Integer.parseInt(other.preReleaseParts[1]);
        }

        // stable > rc > alpha
        if (this.stability == ReleaseType.STABLE) return 1;
        if (other.stability == ReleaseType.STABLE) return -1;

        // The only mix left is RC against ALPHA, so RC ranks higher.
        if (this.stability == ReleaseType.RC) return 1;
        return -1;
    }

    @Override
    public int compareTo(Object o) {
        // The argument must be a Version, since it is cast without a check.
        return this.compareVersion((Version) o);
    }
}
