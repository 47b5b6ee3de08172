/*
 * Records what the pay SDK reports to the host. Pay results go into one list, and event names with
 * their parameter maps go into two lists that onEvent keeps index-aligned. last() scans those
 * lists from the end to return the newest parameters for an event name, or null if that event
 * never came. Web view and monitor callbacks are ignored.
 */
package pay;

import android.webkit.WebView;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The host's observer in the tests: keeps what the pay SDK tells the host. */
class Events implements TTCJPayObserver {
    /**
     * Index i in names matches index i in params, because onEvent always appends to both together.
     */
    final List<String> names = new ArrayList<>();
    final List<Map<String, String>> params = new ArrayList<>();
    final List<TTCJPayResult> results = new ArrayList<>();

    @Override
    public void onPayCallback(TTCJPayResult result) {
        results.add(result);
    }

    @Override
    public void onEvent(String name, Map<String, String> p) {
        names.add(name);
        params.add(p);
    }

    @Override
    public void onWebViewInit(WeakReference<WebView> webRef) {
    }

    @Override
    public void onMonitor(String name, int code, JSONObject json) {
    }

    /**
     * Searches backwards so that a repeated event yields its most recent parameters.
     */
    Map<String, String> last(String name) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (name.equals(names.get(i))) {
                return params.get(i);
            }
        }
        return null;
    }
}
