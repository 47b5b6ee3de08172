// Stand-in for the advert mediation framework (outside service): the user's privacy choices.
package com.drateno.sdk.kit;

public class PrivacySettings {
    private final boolean userConsent;
    private final boolean child;
    private final boolean doNotSell;

    public PrivacySettings(boolean userConsent, boolean child, boolean doNotSell) {
        this.userConsent = userConsent;
        this.child = child;
        this.doNotSell = doNotSell;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    public boolean isChild() {
        return child;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }
}
