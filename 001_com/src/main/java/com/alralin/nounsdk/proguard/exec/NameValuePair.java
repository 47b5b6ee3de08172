/*
 * Immutable name/value pair whose name is checked for null when it is built, while the value may
 * be null.
 */
package com.alralin.nounsdk.proguard.exec;

public class NameValuePair implements Cloneable {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        // Rejecting a null name here is what lets getName promise a non-null result; a null value
        // is accepted and returned unchanged.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * 获取参数名称。
     *
     * 名称永远不能为“空”。
     *
     * @return 参数的名称，永远不会“空”。
     */
    public String getName() {
        return this.name;
    }

    /**
     * 获取参数值。
     *
     * @return 参数值。
     */
	public String getValue() {
		return this.value;
	}

}
