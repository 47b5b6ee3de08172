// Stand-in for the program's own reward-task server (issue 7): the host's custom tasks (mark a
// one-time task done, add progress to a multi-time task, query either), the task details the
// timer red packet and the drama unlock read, and the wallet those rewards are paid into. State is
// kept per task key and in one wallet for this process.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuckyCatRoutes implements ReplacementServer.Routes {

    /** The tasks this server knows. */
    private static final class Task {
        final String key;
        final boolean multiTime;
        final int target;
        final String rewardType;
        final int rewardAmount;
        int status;
        int progress;

        Task(String key, boolean multiTime, int target, String rewardType, int rewardAmount) {
            this.key = key;
            this.multiTime = multiTime;
            this.target = target;
            this.rewardType = rewardType;
            this.rewardAmount = rewardAmount;
        }
    }

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    /** The wallet: gold coins, cash in fen, and experience for the level. */
    private int gold = 1200;
    private int rmb = 35;
    private long exp = 40;

    public LuckyCatRoutes() {
        add(new Task("custom_task_1", false, 1, "gold", 100));
        add(new Task("watch_drama", true, 5, "gold", 300));
        add(new Task("timer_redpack", false, 1, "rmb", 30));
        add(new Task("drama_unlock", false, 1, "drama", 1));
    }

    private void add(Task t) {
        tasks.put(t.key, t);
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/luckycat/open/v1/task/done/*", req -> done(req.path.substring(req.path.lastIndexOf('/') + 1), req.body));
        s.on("/luckycat/open/v1/task/task_info", req -> info(req.param("task_key")));
        s.on("/reward/customer/tasks/detail", req -> detail(req));
        s.on("/luckycat/open/v1/wallet/inner/info", req -> wallet());
    }

    private static ReplacementServer.Response ok(Object data) throws JSONException {
        return ReplacementServer.Response.json(new JSONObject()
                .put("code", "RC0000").put("message", "success").put("data", data).toString());
    }

    private static ReplacementServer.Response fail(String code, String message) throws JSONException {
        return ReplacementServer.Response.json(new JSONObject().put("code", code).put("message", message).toString());
    }

    private static JSONObject state(Task t) throws JSONException {
        JSONArray rewards = new JSONArray();
        if (t.status >= 1) {
            rewards.put(new JSONObject().put("reward_type", t.rewardType).put("reward_amount", t.rewardAmount));
        }
        return new JSONObject().put("task_key", t.key).put("status", t.status)
                .put("progress", t.progress).put("target", t.target).put("rewards", rewards);
    }

    /** A one-time task goes done at its step; a multi-time one adds progress and is done at the target. */
    private synchronized ReplacementServer.Response done(String key, String body) throws JSONException {
        Task t = tasks.get(key);
        if (t == null) {
            return fail("RC1001", "task not found");
        }
        if (t.status >= 1) {
            return fail("RC1002", "task already done");
        }
        JSONObject req = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (t.multiTime) {
            int add = req.optInt("progress", 0);
            if (add <= 0) {
                return fail("RC1003", "progress must be positive");
            }
            t.progress = Math.min(t.target, t.progress + add);
        } else {
            t.progress = Math.min(t.target, Math.max(1, req.optInt("step", 1)));
        }
        if (t.progress >= t.target) {
            t.status = 1;
            pay(t);
        }
        return ok(state(t));
    }

    /** A finished task pays its reward into the wallet. */
    private void pay(Task t) {
        if ("gold".equals(t.rewardType)) {
            gold += t.rewardAmount;
        } else if ("rmb".equals(t.rewardType)) {
            rmb += t.rewardAmount;
        } else if ("exp".equals(t.rewardType)) {
            exp += t.rewardAmount;
        }
    }

    /** Level n needs 100 * n experience in all; the level is the last one reached. */
    private synchronized ReplacementServer.Response wallet() throws JSONException {
        int level = (int) (exp / 100) + 1;
        return ok(new JSONObject().put("gold", gold).put("rmb", rmb).put("user_level", new JSONObject()
                .put("level", level).put("current_exp", exp).put("next_level_exp", level * 100L)
                .put("withdraw_url", "native").put("user_active_count", 1)));
    }

    private synchronized ReplacementServer.Response info(String key) throws JSONException {
        Task t = key == null ? null : tasks.get(key);
        return t == null ? fail("RC1001", "task not found") : ok(state(t));
    }

    /** The detail of each asked key (task_keys: a query list "a,b" or a JSON array in the body). */
    private synchronized ReplacementServer.Response detail(ReplacementServer.Request req) throws JSONException {
        List<String> keys = new ArrayList<>();
        String q = req.query.get("task_keys");
        if (q != null) {
            for (String k : q.split(",")) {
                keys.add(k.trim());
            }
        } else if (req.body != null && req.body.trim().startsWith("{")) {
            JSONArray arr = new JSONObject(req.body).optJSONArray("task_keys");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                keys.add(arr.optString(i));
            }
        }
        JSONArray out = new JSONArray();
        for (String k : keys) {
            Task t = tasks.get(k);
            if (t == null) {
                continue;
            }
            JSONArray rewardList = new JSONArray().put(new JSONObject()
                    .put("reward_type", t.rewardType).put("reward_amount", t.rewardAmount));
            out.put(new JSONObject()
                    .put("task_key", t.key)
                    .put("type", t.multiTime ? "multi" : "once")
                    .put("status", t.status)
                    .put("times", t.progress)
                    .put("action_times", t.target)
                    .put("amount", t.rewardAmount)
                    .put("reward_list", rewardList)
                    .put("task_play_conf", new JSONObject().put("interval", 30).put("video_open_timer", 0))
                    .put("extra", new JSONObject())
                    .put("server_extra", new JSONObject()));
        }
        return ok(new JSONObject().put("tasks", out));
    }
}
