package com.bytedance.sdk.dp.core.business;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaLog;
import com.bytedance.sdk.dp.core.log.BLogAgent;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * Events the host reports through the factory (uploadLog, uploadDramaHomeLog), sent on the SDK's
 * own log under the host's main event name.
 */
public class CooperationLog {

    private CooperationLog() {
    }

    public static CooperationLog getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CooperationLog INSTANCE = new CooperationLog();
    }

    public void uploadLog(String mainEventName, String eventName, JSONObject logJson) {
        BLogAgent agent = BLogAgent.build(mainEventName, eventName, null, null);
        if (logJson != null) {
            Iterator<String> keys = logJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                agent.putString(key, String.valueOf(logJson.opt(key)));
            }
        }
        agent.send();
    }

    /**
     * The drama home's events: the event name is the lower-case DramaEvent ("client_show"), with
     * the drama's id, title and episode and the stay duration when they are set.
     */
    public void uploadDramaLog(String mainEventName, DPDramaLog log) {
        if (log == null || log.getEvent() == null) {
            return;
        }
        BLogAgent agent = BLogAgent.build(mainEventName, log.getEvent().name().toLowerCase(Locale.ROOT), null, null);
        DPDrama drama = log.getDrama();
        if (drama != null) {
            agent.putLong("drama_id", drama.id);
            agent.putString("title", drama.title);
            agent.putInt("index", drama.index);
        }
        if (log.getDuration() > 0) {
            agent.putLong("duration", log.getDuration());
        }
        agent.send();
    }
}
