/*
 * Holds per-bridge flags built through the nested Builder and read back with null treated as
 * false. A new builder starts with cacheable true and every other flag null. So build() with no
 * setters yields getCacheable true, getEnabled, getCloseOnBack and getHidden false, and getName
 * null.
 */
package com.bytedance.sdk.bridge;

public class BridgeOptions {
    private Boolean cacheable;
    private Boolean closeOnBack;
    private Boolean enabled;
    private Boolean hidden;
    private String name;

    public static class Builder {
        private String name;
        private Boolean enabled;
        /**
         * This is the only default; passing null to setCacheable afterwards makes getCacheable
         * return false.
         */
        private Boolean cacheable = Boolean.valueOf(true);
        private Boolean closeOnBack;
        private Boolean hidden;

        @Deprecated
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCacheable(Boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public Builder setCloseOnBack(Boolean closeOnBack) {
            this.closeOnBack = closeOnBack;
            return this;
        }

        public Builder setHidden(Boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public BridgeOptions build() {
            return new BridgeOptions(this.enabled, this.name, this.cacheable, this.closeOnBack, this.hidden);
        }
    }

    private BridgeOptions(Boolean enabled, String name, Boolean cacheable, Boolean closeOnBack, Boolean hidden) {
        this.enabled = enabled;
        this.name = name;
        this.cacheable = cacheable;
        this.closeOnBack = closeOnBack;
        this.hidden = hidden;
    }

    /**
     * Each flag getter unboxes and reboxes, so callers never receive null: an unset flag reads as
     * false.
     */
    public Boolean getEnabled() {
        return this.enabled != null ? this.enabled.booleanValue() : false;
    }

    /**
     * The name is the only value returned exactly as stored, so it may be null.
     */
    public String getName() {
        return this.name;
    }

    public Boolean getCacheable() {
        return this.cacheable != null ? this.cacheable.booleanValue() : false;
    }

    public Boolean getCloseOnBack() {
        return this.closeOnBack != null ? this.closeOnBack.booleanValue() : false;
    }

    public Boolean getHidden() {
        return this.hidden != null ? this.hidden.booleanValue() : false;
    }
}
