package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alralin.nounsdk.core.NounDramaManager;
import com.alralin.nounsdk.proguard.drama2.DramaDetailPresenter2;
import com.alralin.nounsdk.proguard.drama2.QueryInfoCallback;
import com.alralin.nounsdk.proguard.drama2.SkitApi;
import com.alralin.nounsdk.proguard.drama2.SkitInfo;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;
import com.bytedance.sdk.dp.DPDrama;
import com.nativekv.NativeKV;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The drama page's unlock rule: free episodes play, later ones wait for an unlock, an unlock frees the next ones. */
@RunWith(RobolectricTestRunner.class)
public class DramaUnlockTest {

    @Test
    public void episodesPastTheUnlockIndexAreBlocked() {
        if (NativeKV.getRootDir() == null) {
            NativeKV.initialize(RuntimeEnvironment.getApplication()); // done by the SDK's start in the app
        }
        DPDrama drama = new DPDrama().id(9001L).total(20).index(1);
        DramaDetailPresenter2 presenter = new DramaDetailPresenter2(drama);
        int limit = presenter.getUnlockLimit();
        assertTrue(limit >= 1);
        assertFalse(presenter.isNeedBlockForUnlock(limit));
        assertTrue(presenter.isNeedBlockForUnlock(limit + 1));
        assertFalse(presenter.isNeedBlockForAd(limit + 1));

        NounDramaManager.INSTANCE.setUnlockIndex(9001L, limit + 2); // one unlock of the default two episodes
        int unlocked = presenter.getUnlockLimit();
        assertEquals(limit + 2, unlocked);
        assertFalse(presenter.isNeedBlockForUnlock(unlocked));
        assertTrue(presenter.isNeedBlockForUnlock(unlocked + 1));
        assertTrue(new DramaDetailPresenter2(null).isNeedBlockForUnlock(1)); // no drama: nothing plays
    }

    @Test
    public void aSkitQueryTheServerDoesNotAnswerEndsInAFailure() {
        assertEquals("[fail]", queryAt("http://127.0.0.1:1").toString()); // nothing listens there
    }

    @Test
    public void aSkitQueryAnsweredWithAnHtmlPageEndsInAFailure() throws Exception {
        HttpServer proxy = serving("<html><body>502 Bad Gateway</body></html>", new String[1]); // answers every path with its error page
        try {
            assertEquals("[fail]", queryAt("http://127.0.0.1:" + proxy.getAddress().getPort()).toString());
        } finally {
            proxy.stop(0);
        }
    }

    /** What SkitApi's query of drama 9001 tells its callback while the drama host is at the base URL. */
    private static List<String> queryAt(String baseUrl) {
        NpbLoginTest.startSdk();
        String base = NounNetworkHelper.getBaseUrl();
        NounNetworkHelper.setBaseUrl(baseUrl);
        List<String> told = new ArrayList<>();
        try {
            SkitApi.INSTANCE.queryInfo(9001L, new QueryInfoCallback() {
                public void onInfo(SkitInfo info) { told.add("info"); }
                public void onFail(int code, String message) { told.add("fail"); }
            });
            NpbLoginTest.idleUntil(() -> !told.isEmpty());
        } finally {
            NounNetworkHelper.setBaseUrl(base);
        }
        return told;
    }

    /**
     * A server of the test's own on 127.0.0.1: it answers every path with the answer and keeps the
     * body it was last sent in received[0].
     */
    static HttpServer serving(String answer, String[] received) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
