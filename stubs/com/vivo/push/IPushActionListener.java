// Stand-in for the vivo push SDK (com.vivo.push), which is not served: no push server can be reached, so turning
// push on answers the listener with a failed state and no reg id is ever given.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
