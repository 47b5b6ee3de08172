// Stand-in for the TaurusX ad network SDK (outside service): where a bidding token is answered.
package com.taurusx.tax.api;

public interface OnTaurusXTokenListener {
    void getToken(String token);
}
