// Stand-in for the advert mediation framework (outside service): where an adapter answers an init (platform name; on failure a kind
// (5 config, 6 load), the network's code and a message).
package com.drateno.advert;

public interface AdvertLoadListener {
    void onSuccess(String platformName);

    void onFailure(int kind, int code, String message, String platformName);
}
