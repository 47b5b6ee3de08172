package com.bytedance.sdk.bridge;

/**
 * One parameter of a bridge method: kind 1 is the call's callback; kind 0 a value read from the
 * page's params by name, of the given type, with its default when the page leaves it out.
 */
public class BridgeParam {
    public static final int KIND_VALUE = 0;
    public static final int KIND_CALLBACK = 1;

    private final int kind;
    private final Class<?> type;
    private final String name;
    private final Object defaultValue;
    private final boolean required;

    public BridgeParam(int kind) {
        this(kind, null, null, null, false);
    }

    public BridgeParam(int kind, Class<?> type, String name, Object defaultValue, boolean required) {
        this.kind = kind;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public int getKind() {
        return kind;
    }

    public Class<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }
}
