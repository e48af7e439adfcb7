// Stand-in for the vivo push SDK (com.vivo.push), which is not served: no push server can be reached, so turning
// push on answers the listener with a failed state and no reg id is ever given.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
