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
        /** The reward video slot of a task that plays one (its express slot is the next id); 0: none. */
        int rit;
        /** The experience a task pays on top of its reward; 0: none. */
        int exp;

        Task(String key, boolean multiTime, int target, String rewardType, int rewardAmount) {
            this.key = key;
            this.multiTime = multiTime;
            this.target = target;
            this.rewardType = rewardType;
            this.rewardAmount = rewardAmount;
        }

        Task adSlot(int rit) {
            this.rit = rit;
            return this;
        }

        Task plusExp(int exp) {
            this.exp = exp;
            return this;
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
        add(new Task("timer_redpack", false, 1, "rmb", 30).plusExp(20));
        add(new Task("exp_video_total", true, 5, "exp", 50)); // the player's level-up pendant: videos watched
        add(new Task("drama_unlock", false, 1, "drama", 1));
        add(new Task("add_shortcut", false, 1, "gold", 50));
        add(new Task("excitation_ad", false, 1, "gold", 500)); // the reward video the app claims itself (ProguardRoutes)
        // the drama player's ad unlock: a reward video, with experience on top
        add(new Task("unlock_video", false, 1, "exp", 10).adSlot(889000201));
    }

    private void add(Task t) {
        tasks.put(t.key, t);
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/luckycat/open/v1/task/done/*", req -> {
            String key = req.path.substring(req.path.lastIndexOf('/') + 1);
            // a path in the app's encrypt list comes sealed (see ProguardRoutes) and is answered sealed
            String sealed = req.body == null || !req.body.contains("luckycat_message") ? null
                    : new JSONObject(req.body).optString("luckycat_message", null);
            if (sealed == null) {
                return done(key, req.body);
            }
            return ProguardRoutes.sealed(done(key, ProguardRoutes.open(sealed)).body);
        });
        s.on("/luckycat/open/v1/task/task_info", req -> info(req.param("task_key")));
        s.on("/reward/customer/tasks/detail", req -> detail(req));
        s.on("/luckycat/open/v1/wallet/inner/info", req -> wallet());
        s.on("/luckycat/open/v1/wallet/take_cash/page", req -> takeCashPage());
        s.on("/luckycat/open/v1/push/local", req -> push(req.param("scene")));
        s.on("/luckycat/open/v1/widget/entry", req -> redDot());
        s.on("/luckycat/open/v1/report/common", req -> common(req.body));
        s.on("/luckycat/open/v1/notice/info", req -> notices());
    }

    /** The notices: title, content, whether it shows only while the wallet holds the first withdraw tier. */
    private static final Object[][] NOTICES = {
            {"Withdraw hours", "Withdrawals reach your account within 24 hours.", false},
            {"New user gift", "Your first withdrawal of 0.3 yuan needs no level.", true},
    };

    /** The notices in force for the wallet as it stands. */
    private synchronized ReplacementServer.Response notices() throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] n : NOTICES) {
            if (!(Boolean) n[2] || rmb >= (Integer) TAKE_CASH[0][0]) {
                list.put(new JSONObject().put("title", n[0]).put("content", n[1]));
            }
        }
        return ok(new JSONObject().put("notice_list", list).put("count", list.length()));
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
        exp += t.exp;
    }

    private synchronized ReplacementServer.Response wallet() throws JSONException {
        return ok(walletData());
    }

    /** The wallet's state. Level n needs 100 * n experience in all; the level is the last one reached. */
    private JSONObject walletData() throws JSONException {
        int level = (int) (exp / 100) + 1;
        return new JSONObject().put("gold", gold).put("rmb", rmb).put("user_level", new JSONObject()
                .put("level", level).put("current_exp", exp).put("next_level_exp", level * 100L)
                .put("withdraw_url", "native").put("user_active_count", 1));
    }

    /** The withdraw tiers: cash in fen, the level each needs, its withdraw key; the last one only opens a page. */
    private static final Object[][] TAKE_CASH = {
            {30, 1, "new_user_cash"}, {100, 2, "daily_cash"}, {2000, 5, "level_cash"}};

    /** The native withdraw page of the wallet: the normal page (type 1), its tiers and the current wallet. */
    private synchronized ReplacementServer.Response takeCashPage() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < TAKE_CASH.length; i++) {
            int amount = (Integer) TAKE_CASH[i][0];
            int need = (Integer) TAKE_CASH[i][1];
            boolean last = i == TAKE_CASH.length - 1;
            list.put(new JSONObject().put("amount", amount).put("level", need).put("withdraw_key", TAKE_CASH[i][2])
                    .put("last", last).put("desc", last ? "higher tiers" : "").put("tips", last ? "Lv" + need : ""));
        }
        return ok(new JSONObject().put("type", 1).put("wallet", walletData()).put("take_cash_list", list)
                .put("ad_unit_id", "rit_withdraw_level").put("sub_title", "level up to withdraw more"));
    }

    /** The in-app push of a scene: the developer's push shows the coins, the init push the open tasks. */
    private synchronized ReplacementServer.Response push(String scene) throws JSONException {
        JSONObject p = new JSONObject().put("url", "luckycat/task").put("delay_seconds", 1).put("duration_seconds", 5);
        if ("custom_push".equals(scene)) {
            p.put("type", "coinPush").put("title", "Coins").put("content", "You have " + gold + " coins")
                    .put("button_text", "Withdraw");
        } else if ("init_push".equals(scene)) {
            int open = openTasks();
            if (open == 0) {
                return ok(new JSONObject());
            }
            p.put("type", "task").put("title", "Tasks").put("content", open + " tasks are waiting")
                    .put("button_text", "Go");
        } else {
            return fail("RC1005", "unknown scene");
        }
        return ok(p);
    }

    /** The host's common requests {type, data}: "task_status" answers the state of data.task_key. */
    private synchronized ReplacementServer.Response common(String body) throws JSONException {
        JSONObject req = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (!"task_status".equals(req.optString("type"))) {
            return fail("RC1006", "unknown request type");
        }
        JSONObject data = req.optJSONObject("data");
        return info(data == null ? null : data.optString("task_key", null));
    }

    /** How many tasks are not done yet. */
    private int openTasks() {
        int open = 0;
        for (Task t : tasks.values()) {
            open += t.status == 0 ? 1 : 0;
        }
        return open;
    }

    /** The entry red dot: shown while a task is open, with their count. */
    private synchronized ReplacementServer.Response redDot() throws JSONException {
        int open = openTasks();
        return ok(new JSONObject().put("type", "entry").put("show", open > 0).put("count", open));
    }

    private synchronized ReplacementServer.Response info(String key) throws JSONException {
        Task t = key == null ? null : tasks.get(key);
        return t == null ? fail("RC1001", "task not found") : ok(state(t));
    }

    /** The cash sign-in's seven days: the cash each pays, in fen. */
    private static final int[] CASH_SIGN_IN = {30, 50, 80, 100, 150, 200, 500};

    /** The cash sign-in task's detail: its days, today (the first, none signed yet), its titles and its video slot. */
    private static JSONObject cashSignIn() throws JSONException {
        JSONArray days = new JSONArray();
        for (int cash : CASH_SIGN_IN) {
            days.put(new JSONObject().put("reward_type", "rmb").put("reward_amount", cash).put("status", 0));
        }
        return new JSONObject().put("task_key", "sp_cash_sign_in").put("complete_status", 0)
                .put("task_show_conf", new JSONObject().put("title_text", "签到领现金").put("desc_text", "连续签到7天")
                        .put("reward_text", "最高" + CASH_SIGN_IN[CASH_SIGN_IN.length - 1] / 100 + "元").put("reward_icon_url", ""))
                .put("task_play_conf", new JSONObject().put("rit_conf",
                        new JSONArray().put(new JSONObject().put("type", 5).put("id", 950101))))
                .put("extra", new JSONObject().put("today", 1).put("sign_in_detail", days));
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
            if ("sp_cash_sign_in".equals(k)) {
                out.put(cashSignIn());
                continue;
            }
            Task t = tasks.get(k);
            if (t == null) {
                continue;
            }
            JSONArray rewardList = new JSONArray().put(new JSONObject()
                    .put("reward_type", t.rewardType).put("reward_amount", t.rewardAmount));
            JSONObject playConf = new JSONObject().put("interval", 30).put("video_open_timer", 0);
            if (t.rit != 0) {
                // rit_conf types: 5 the reward video, 1 the express ad beside it
                playConf.put("rit_conf", new JSONArray().put(new JSONObject().put("type", 5).put("id", t.rit))
                        .put(new JSONObject().put("type", 1).put("id", t.rit + 1)));
            }
            // the task's rewards (cash or coins first, then experience), seconds to watch, progress
            JSONArray extraRewards = new JSONArray().put(new JSONObject().put("type", t.rewardType).put("amount", t.rewardAmount));
            if (t.exp > 0) {
                extraRewards.put(new JSONObject().put("type", "exp").put("amount", t.exp));
            }
            JSONObject serverExtra = new JSONObject().put("reward_list", extraRewards).put("interval", 30)
                    .put("action_times", t.target).put("times", t.progress);
            if (t.multiTime) {
                // one claim a day, once the videos are watched
                serverExtra.put("process_info", new JSONObject().put("limits", 1).put("daily_times", 1)
                        .put("action_times", t.target).put("times", t.progress).put("complete_status", t.status >= 1 ? 2 : 0));
            }
            out.put(new JSONObject()
                    .put("task_key", t.key)
                    .put("type", t.multiTime ? "multi" : "once")
                    .put("status", t.status)
                    .put("times", t.progress)
                    .put("action_times", t.target)
                    .put("amount", t.rewardAmount)
                    .put("reward_list", rewardList)
                    .put("task_play_conf", playConf)
                    .put("extra", new JSONObject())
                    .put("server_extra", serverExtra));
        }
        return ok(new JSONObject().put("tasks", out));
    }
}
