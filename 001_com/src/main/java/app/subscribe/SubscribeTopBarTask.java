/*
 * Runnable that advances the top bar's hint item once per run; kind is stored, but the only branch
 * is default, so every kind behaves the same.
 */
package app.subscribe;

import com.tencent.wehear.business.home.subscribe.SubscribeTopBar;

public final class SubscribeTopBarTask implements Runnable {
    public final int kind;
    public final SubscribeTopBar topBar;

    public SubscribeTopBarTask(SubscribeTopBar subscribeTopBar, int i) {
        this.kind = i;
        this.topBar = subscribeTopBar;
    }

    public void run() {
        int i = this.kind;
        SubscribeTopBar subscribeTopBar = this.topBar;
        switch (i) {
            default:
                SubscribeTopBar.advanceHintItem(subscribeTopBar);
                return;
        }
    }
}
