// Stand-in for the OPPO (HeytapPush) SDK (com.heytap.msp.push), which is not served: no push server can be reached,
// so this device reports push as unsupported and a registration is answered with an error code and no token.
package com.heytap.msp.push.mode;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageStat {
    private final String messageId;
    private final String eventId;
    private final long eventTime;

    public MessageStat(String messageId, String eventId) {
        this.messageId = messageId;
        this.eventId = eventId;
        this.eventTime = System.currentTimeMillis();
    }

    public String toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("messageID", messageId);
            json.put("eventID", eventId);
            json.put("eventTime", eventTime);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
