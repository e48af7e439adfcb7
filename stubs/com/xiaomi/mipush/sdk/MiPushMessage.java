// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served: no push server can be reached, so a
// registration is answered on the device with a failed command result, delivered to the app's receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
