// Stand-in for the passport account SDK (outside library, obfuscated names): one HTTP header.
package com.ss.android;

public class e {
    private final String name;
    private final String value;

    public e(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The header's name. */
    public String a() {
        return name;
    }

    /** The header's value. */
    public String b() {
        return value;
    }
}
