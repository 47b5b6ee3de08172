/*
 * Posts a task-claim body through a client built with EncryptInterceptor, then reads the answer
 * body as plain JSON, which passes only if the body was sealed on the way out and opened on the
 * way back. The second test drives the SDK's reporter against a throwaway local server from
 * DramaUnlockTest and checks the exact form body it received. CryptoDispatcher's path list is
 * shared by the whole process, so the first test puts its path back in a finally block.
 */
package proguard;

import static org.junit.Assert.assertEquals;

import com.alralin.nounsdk.proguard.crypto.CryptoDispatcher;
import com.alralin.nounsdk.proguard.crypto.EncryptInterceptor;
import com.alralin.nounsdk.proguard.request.CallResult;
import com.bytedance.pangrowth.net.NetworkManager;
import com.bytedance.pangrowth.net.k3.OkHttpClient;
import com.bytedance.pangrowth.net.k3.Request;
import com.bytedance.pangrowth.net.k3.Response;
import com.bytedance.pangrowth.net.k3.v;
import com.bytedance.pangrowth.net.k3.z;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

/** A task claim on the k3 client, body sealed and answer opened by EncryptInterceptor. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedCallTest {

    private static final String PATH = "/luckycat/sdk/v1/task/done";

    /**
     * Builds a fresh client for each call, so every post goes through the interceptor. Each post
     * sends a one-field JSON body, such as {"task_key":"treasure"}, to the base plus PATH. The
     * Response is handed back unread, and the caller parses its body.
     */
    private static Response post(String base, String taskKey) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().a(new EncryptInterceptor()).build();
        Request request = new Request.Builder()
                .url(base + PATH)
                .a(z.a(v.a("application/json"), new JSONObject().put("task_key", taskKey).toString()))
                .build();
        return client.a(request).a();
    }

    @Test
    public void whitelistedPathIsSealedBothWays() throws Exception {
        String base = start.Hosts.point(RuntimeEnvironment.getApplication());
        // The interceptor seals only paths that CryptoDispatcher lists, so PATH has to be added
        // before the first post. The finally block takes it out again so later tests in the same
        // process see the list as it was.
        CryptoDispatcher.INSTANCE.addPath(PATH);
        try {
            JSONObject answer = new JSONObject(post(base, "treasure").body().d());
            assertEquals(0, answer.getInt("err_no"));
            assertEquals(300, answer.getJSONObject("data").getInt("reward_amount"));

            // An unknown task key still gets an opened JSON answer, here with err_no 10001 instead
            // of a reward.
            JSONObject unknown = new JSONObject(post(base, "nope").body().d());
            assertEquals(10001, unknown.getInt("err_no"));
        } finally {
            CryptoDispatcher.INSTANCE.removePath(PATH);
        }
    }

    @Test
    public void aFormPostCarriesItsParams() throws Exception {
        start.Hosts.point(NpbLoginTest.startSdk());
        String[] sent = {null};
        // The one-element array is filled by the server's handler with the last request body it
        // read, so the test can check the body after the server has stopped.
        HttpServer server = DramaUnlockTest.serving("{\"code\":0}", sent);
        try {
            // The reporter call runs on another thread through supplyAsync, and the test polls
            // until the future is done before it stops the server.
            CompletableFuture<CallResult<String>> call = CompletableFuture.supplyAsync(() -> NetworkManager.INSTANCE.createReporter()
                    .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/user/register")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addParam("mobile", "13900000045").addParam("password", "secret").execute());
            NpbLoginTest.idleUntil(call::isDone);
        } finally {
            server.stop(0);
        }
        // The handler stores the body before it sends its answer, so once the call has finished,
        // sent[0] holds the params joined in the order they were added.
        assertEquals("mobile=13900000045&password=secret", sent[0]);
    }
}
