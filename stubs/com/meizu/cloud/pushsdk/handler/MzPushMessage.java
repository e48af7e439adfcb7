// Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served: no push server can be
// reached, so no register status with a push id ever arrives.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}
