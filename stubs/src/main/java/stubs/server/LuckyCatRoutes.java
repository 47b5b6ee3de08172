// Stand-in for the program's own reward-task server: the host's custom tasks (mark a
// one-time task done, add progress to a multi-time task, query either), the task details the
// timer red packet and the drama unlock read, the task page, and the wallet those rewards are paid
// into. State is kept per task key, and in one wallet per user that every route of the server pays.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** A user's wallet: gold coins, cash in fen, experience for the level, and the cash sign-in's claims. */
    static final class Wallet {
        int gold = 1200;
        int rmb = 35;
        long exp = 40;
        /** The day (days since the epoch) of each cash sign-in claim taken, in order. */
        final List<Long> signIns = new ArrayList<>();

        /** Pays an amount of a reward type in (a negative amount takes it out). */
        synchronized void pay(String type, int amount) {
            if ("gold".equals(type)) {
                gold += amount;
            } else if ("rmb".equals(type)) {
                rmb += amount;
            } else if ("exp".equals(type)) {
                exp += amount;
            }
        }

        /** Takes today's cash sign-in claim: the cash of its day, or -1 when today's or every day's is taken. */
        synchronized int signIn() {
            long today = LocalDate.now().toEpochDay();
            if (signIns.size() >= CASH_SIGN_IN.length || signIns.contains(today)) {
                return -1;
            }
            signIns.add(today);
            return CASH_SIGN_IN[signIns.size() - 1];
        }
    }

    /** The wallets by user: the device id each request carries. */
    private static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();

    /** The wallet of the request's user. */
    static Wallet wallet(ReplacementServer.Request req) {
        String user = req.param("device_id");
        return WALLETS.computeIfAbsent(user == null ? "" : user, u -> new Wallet());
    }

    public LuckyCatRoutes() {
        // the host's own task (the drama unlock dialog shows its reward), with a reward video
        add(new Task("custom_task_1", false, 1, "gold", 100).adSlot(889000301));
        add(new Task("watch_drama", true, 5, "gold", 300));
        // the player's timer red packet, with a reward video: its claim (ProguardRoutes) takes it once
        add(new Task("timer_redpack", false, 1, "rmb", 30).adSlot(889000501).plusExp(20));
        add(new Task("exp_video_total", true, 5, "exp", 50)); // the player's level-up pendant: videos watched
        add(new Task("drama_unlock", false, 1, "drama", 1));
        add(new Task("add_shortcut", false, 1, "gold", 50));
        add(new Task("excitation_ad", false, 1, "gold", 500)); // the reward video the app claims itself (ProguardRoutes)
        // the drama player's ad unlock: a reward video, with experience on top
        add(new Task("unlock_video", false, 1, "exp", 10).adSlot(889000201));
        // the login guide's red packet, paid after its reward video once the user signs in
        add(new Task("redpacket", false, 1, "rmb", 188).adSlot(889000401));
    }

    private void add(Task t) {
        tasks.put(t.key, t);
    }

    /** This process's task server, whose one-time tasks the reward route's claim takes (ProguardRoutes' get_reward). */
    private static LuckyCatRoutes running;

    /**
     * Takes a one-time task by its claim, which pays its reward: done here as its done marks it, it pays
     * the experience on top into the wallet. Gives that experience, or -1 when the task is done already.
     */
    static int claim(String key, Wallet w) {
        synchronized (running) {
            Task t = running.tasks.get(key);
            if (t.status >= 1) {
                return -1;
            }
            t.progress = t.target;
            t.status = 1;
            w.pay("exp", t.exp);
            return t.exp;
        }
    }

    @Override
    public void register(ReplacementServer s) {
        running = this;
        s.on("/luckycat/open/v1/task/done/*", req -> {
            String key = req.path.substring(req.path.lastIndexOf('/') + 1);
            // a path in the app's encrypt list comes sealed (see ProguardRoutes) and is answered sealed
            String sealed = req.body == null || !req.body.contains("luckycat_message") ? null
                    : new JSONObject(req.body).optString("luckycat_message", null);
            if (sealed == null) {
                return done(key, req.body, wallet(req));
            }
            return ProguardRoutes.sealed(done(key, ProguardRoutes.open(sealed), wallet(req)).body);
        });
        s.on("/luckycat/open/v1/task/task_info", req -> info(req.param("task_key")));
        s.on("/reward/customer/tasks/detail", req -> detail(req));
        s.on("/luckycat/open/v1/wallet/inner/info", req -> ok(walletData(wallet(req))));
        s.on("/luckycat/open/v1/wallet/take_cash/page", req -> takeCashPage(wallet(req)));
        s.on("/luckycat/open/v1/push/local", req -> push(req.param("scene"), wallet(req),
                "http://" + req.header("Host") + TASK_PAGE));
        s.on(TASK_PAGE, req -> taskPage());
        s.on("/luckycat/open/v1/widget/entry", req -> redDot());
        s.on("/luckycat/open/v1/report/common", req -> common(req.body));
        s.on("/luckycat/open/v1/notice/info", req -> notices(wallet(req)));
    }

    /** The task page (the app's task tab opens the same path): the tasks with their rewards and states. */
    private static final String TASK_PAGE = "/luckycat/open_fission_falcon/page/task";

    private synchronized ReplacementServer.Response taskPage() {
        StringBuilder list = new StringBuilder();
        for (Task t : tasks.values()) {
            list.append("<li>").append(t.key).append(": ").append(t.rewardAmount).append(' ').append(t.rewardType)
                    .append(t.status >= 1 ? " (done)" : "").append("</li>");
        }
        return new ReplacementServer.Response(200, "text/html; charset=utf-8",
                "<html><head><title>Tasks</title></head><body><h1>Tasks</h1><ul>" + list + "</ul></body></html>");
    }

    /** The notices: title, content, whether it shows only while the wallet holds the first withdraw tier. */
    private static final Object[][] NOTICES = {
            {"Withdraw hours", "Withdrawals reach your account within 24 hours.", false},
            {"New user gift", "Your first withdrawal of 0.3 yuan needs no level.", true},
    };

    /** The notices in force for the wallet as it stands. */
    private synchronized ReplacementServer.Response notices(Wallet w) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] n : NOTICES) {
            if (!(Boolean) n[2] || w.rmb >= (Integer) TAKE_CASH[0][0]) {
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
        JSONObject state = new JSONObject().put("task_key", t.key).put("status", t.status)
                .put("progress", t.progress).put("target", t.target).put("rewards", rewards);
        return t.rit == 0 ? state : state.put("rit_conf", ritConf(t));
    }

    /** The ad slots of a task that plays a reward video: type 5 the video, type 1 the express ad beside it. */
    private static JSONArray ritConf(Task t) throws JSONException {
        return new JSONArray().put(new JSONObject().put("type", 5).put("id", t.rit))
                .put(new JSONObject().put("type", 1).put("id", t.rit + 1));
    }

    /** A one-time task goes done at its step; a multi-time one adds progress and is done at the target. */
    private synchronized ReplacementServer.Response done(String key, String body, Wallet w) throws JSONException {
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
            w.pay(t.rewardType, t.rewardAmount); // a finished task pays its reward into the wallet
            w.pay("exp", t.exp); // and its experience
        }
        return ok(state(t));
    }

    /** The wallet's state. Level n needs 100 * n experience in all; the level is the last one reached. */
    private static JSONObject walletData(Wallet w) throws JSONException {
        int level = (int) (w.exp / 100) + 1;
        return new JSONObject().put("gold", w.gold).put("rmb", w.rmb).put("user_level", new JSONObject()
                .put("level", level).put("current_exp", w.exp).put("next_level_exp", level * 100L)
                .put("withdraw_url", "native").put("user_active_count", 1));
    }

    /** The withdraw tiers: cash in fen, the level each needs, its withdraw key; the last one only opens a page. */
    private static final Object[][] TAKE_CASH = {
            {30, 1, "new_user_cash"}, {100, 2, "daily_cash"}, {2000, 5, "level_cash"}};

    /** The native withdraw page of the wallet: the normal page (type 1), its tiers and the current wallet. */
    private synchronized ReplacementServer.Response takeCashPage(Wallet w) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < TAKE_CASH.length; i++) {
            int amount = (Integer) TAKE_CASH[i][0];
            int need = (Integer) TAKE_CASH[i][1];
            boolean last = i == TAKE_CASH.length - 1;
            list.put(new JSONObject().put("amount", amount).put("level", need).put("withdraw_key", TAKE_CASH[i][2])
                    .put("last", last).put("desc", last ? "higher tiers" : "").put("tips", last ? "Lv" + need : ""));
        }
        return ok(new JSONObject().put("type", 1).put("wallet", walletData(w)).put("take_cash_list", list)
                .put("ad_unit_id", "rit_withdraw_level").put("sub_title", "level up to withdraw more"));
    }

    /** The in-app push of a scene: the developer's push shows the coins, the init push the open tasks. */
    private synchronized ReplacementServer.Response push(String scene, Wallet w, String taskPage) throws JSONException {
        JSONObject p = new JSONObject().put("url", taskPage).put("delay_seconds", 1).put("duration_seconds", 5);
        if ("custom_push".equals(scene)) {
            p.put("type", "coinPush").put("title", "Coins").put("content", "You have " + w.gold + " coins")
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

    /**
     * The cash sign-in task's detail from the user's claims: its days (each claimed one status 2),
     * today (the day claimed today, else the next one) and whether today's is claimed (complete
     * status 2), its titles and its video slot.
     */
    private static JSONObject cashSignIn(Wallet w) throws JSONException {
        int signed;
        boolean claimedToday;
        synchronized (w) {
            signed = w.signIns.size();
            claimedToday = signed > 0 && w.signIns.get(signed - 1) == LocalDate.now().toEpochDay();
        }
        boolean over = claimedToday || signed == CASH_SIGN_IN.length;
        JSONArray days = new JSONArray();
        for (int i = 0; i < CASH_SIGN_IN.length; i++) {
            days.put(new JSONObject().put("reward_type", "rmb").put("reward_amount", CASH_SIGN_IN[i]).put("status", i < signed ? 2 : 0));
        }
        return new JSONObject().put("task_key", "sp_cash_sign_in").put("complete_status", over ? 2 : 0)
                .put("task_show_conf", new JSONObject().put("title_text", "签到领现金").put("desc_text", "连续签到7天")
                        .put("reward_text", "最高" + CASH_SIGN_IN[CASH_SIGN_IN.length - 1] / 100 + "元").put("reward_icon_url", ""))
                .put("task_play_conf", new JSONObject().put("rit_conf",
                        new JSONArray().put(new JSONObject().put("type", 5).put("id", 950101))))
                .put("extra", new JSONObject().put("today", over ? signed : signed + 1).put("sign_in_detail", days));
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
                out.put(cashSignIn(wallet(req)));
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
                playConf.put("rit_conf", ritConf(t));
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
