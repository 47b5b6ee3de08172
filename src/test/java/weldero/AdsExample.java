package weldero;

import android.content.Context;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseAd;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.AdNet;
import io.weldero.mobile.ads.model.NetType;
import io.weldero.mobile.ads.task.AdNetListener;
import io.weldero.mobile.ads.task.GetAdModelTask;
import io.weldero.mobile.ads.task.GetInitAdTask;
import kotlin.Pair;

/**
 * The caller of the ad wrapper library (the README's example): it fetches the ids the ad SDKs
 * start with, fetches a placement's config, gets the ad class of its network and format, and
 * loads the ad, showing it at once or leaving it in the placement's cache (adNet.getCache()).
 */
public final class AdsExample {
    /** Where the placement configs and the init ids are served. */
    public static String host = "https://adsettings.example";

    private AdsExample() {
    }

    /** uaid and paid: the Unity game id and the Pangle app id of this app. */
    public static void initIds(Context context, GetInitAdTask.GetInitAdTaskListener listener) {
        new GetInitAdTask(listener).execute(host + "/adinit?app=" + context.getPackageName());
    }

    /** Loads the ad of this format on this network; show: show it as soon as it is loaded. */
    public static void load(AdFormat format, NetType net, AdRequest request, boolean show, AdNetListener.Callback then) {
        String url = host + "/adsettings?pid=" + format.getFormat() + "&order=" + net.getType();
        new GetAdModelTask(new AdNetListener(new AdNetListener.Callback() {
            @Override
            public void onAd(BaseAd ad, AdNet adNet) {
                ad.loadAndShow(show, request);
                then.onAd(ad, adNet);
            }

            @Override
            public void onError() {
                then.onError();
            }
        })).execute(new Pair<>(url, "{\"id\":\"\"}"));
    }

    /** Shows the ad a placement keeps loaded; false when it keeps none. */
    public static boolean showCached(AdNet adNet, AdRequest request) {
        BaseAd ad = adNet.getCache();
        if (ad == null) {
            return false;
        }
        ad.show(request);
        return true;
    }
}
