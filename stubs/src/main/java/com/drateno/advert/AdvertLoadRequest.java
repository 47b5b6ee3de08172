// Stand-in for the advert mediation framework (outside service): one load request; the adapter answers it the same way as an init.
package com.drateno.advert;

public interface AdvertLoadRequest extends AdvertLoadListener {
}
