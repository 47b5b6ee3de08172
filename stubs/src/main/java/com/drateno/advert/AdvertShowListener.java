// Stand-in for the advert mediation framework (outside service): what a shown ad reports: events (0 close, 2 click, 4 show, 5 complete)
// or a show failure.
package com.drateno.advert;

public interface AdvertShowListener {
    void onEvent(int event, String platformName);

    void onShowFailed(int code, String message, String platformName);
}
