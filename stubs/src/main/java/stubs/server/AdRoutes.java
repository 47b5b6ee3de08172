// Stand-in for the ad wrapper library's own servers: the placement config and the ad SDK init ids.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /adsettings?pid=FORMAT&order=NETWORK answers the placement of that format on that network
 * ({"id","netType","format","frequency"}; "id" is null where the network has no such placement;
 * without order, the first network that has one). GET /adinit?app=PACKAGE answers the ids the app
 * initialises the SDKs with ({"uaid","paid"}), 404 for an app it does not know.
 */
public class AdRoutes implements ReplacementServer.Routes {
    /** Format codes (pid): 0 interstitial, 1 rewarded, 3 native, 4 app-open, 5 banner. */
    private static final Map<Integer, Long> FREQUENCY = new LinkedHashMap<>();
    /** Network code (order) to its unit ids by format code. */
    private static final Map<Integer, Map<Integer, String>> UNITS = new LinkedHashMap<>();
    private static final Map<String, String[]> APPS = new LinkedHashMap<>();

    static {
        FREQUENCY.put(0, 30_000L);
        FREQUENCY.put(1, 30_000L);
        FREQUENCY.put(3, 0L);
        FREQUENCY.put(4, 60_000L);
        FREQUENCY.put(5, 0L);
        units(2, "ca-app-pub-3940256099942544/1033173712", "ca-app-pub-3940256099942544/5224354917",
                "ca-app-pub-3940256099942544/2247696110", "ca-app-pub-3940256099942544/9257395921",
                "ca-app-pub-3940256099942544/9214589741");
        units(3, "fan_inter_1", "fan_reward_1", "fan_native_1", null, "fan_banner_1");
        units(4, "5a8c11e0d1f2a301", "5a8c11e0d1f2a302", "5a8c11e0d1f2a303", "5a8c11e0d1f2a304",
                "5a8c11e0d1f2a305");
        units(5, "Interstitial_Android", "Rewarded_Android", null, null, "Banner_Android");
        units(6, "980088188", "980088192", "980088196", "890000078", "980099802");
        APPS.put("com.alralin.nounsdk.noun_lite", new String[]{"4462203", "8025677"});
    }

    private static void units(int network, String inter, String reward, String nativeAd, String open, String banner) {
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(0, inter);
        m.put(1, reward);
        m.put(3, nativeAd);
        m.put(4, open);
        m.put(5, banner);
        UNITS.put(network, m);
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/adsettings", req -> {
            int format = Integer.parseInt(req.param("pid"));
            String order = req.param("order");
            Integer network = null;
            String id = null;
            if (order != null && !order.isEmpty()) {
                network = Integer.parseInt(order);
                Map<Integer, String> units = UNITS.get(network);
                id = units == null ? null : units.get(format);
            } else {
                for (Map.Entry<Integer, Map<Integer, String>> e : UNITS.entrySet()) {
                    if (e.getValue().get(format) != null) {
                        network = e.getKey();
                        id = e.getValue().get(format);
                        break;
                    }
                }
            }
            if (id == null || !FREQUENCY.containsKey(format)) {
                return ReplacementServer.Response.json("{\"id\":null}");
            }
            return ReplacementServer.Response.json("{\"id\":\"" + id + "\",\"netType\":" + network
                    + ",\"format\":" + format + ",\"frequency\":" + FREQUENCY.get(format) + "}");
        });
        s.on("/adinit", req -> {
            String[] ids = APPS.get(req.param("app"));
            if (ids == null) {
                return new ReplacementServer.Response(404, "text/plain", "unknown app");
            }
            return ReplacementServer.Response.json("{\"uaid\":\"" + ids[0] + "\",\"paid\":\"" + ids[1] + "\"}");
        });
    }
}
