// Stand-in for the native field cipher (outside native library, not shipped here). Without the
// library no call can encrypt or decrypt: each returns null and puts the library's failure code in
// ref[0], so the callers take their own failure paths. No key and no cipher are held here.
package com.talralix.nativeloader;

public class Tfcc {
    /** ref[0] when the native library is absent. */
    public static final int ERROR_NO_LIBRARY = -100;

    public String a(String key, String data, int[] ref) {
        fail(ref);
        return null;
    }

    public String b(String key, String data, int[] ref) {
        fail(ref);
        return null;
    }

    private static void fail(int[] ref) {
        if (ref != null && ref.length > 0) {
            ref[0] = ERROR_NO_LIBRARY;
        }
    }
}
