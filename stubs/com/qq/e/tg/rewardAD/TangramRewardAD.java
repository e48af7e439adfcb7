// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad: loadAD reports "no ad" to the listener on the main thread, and nothing
// is ever cached to show.
package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TangramRewardAD {
    /** The SDK's code for a load that found no ad to fill the slot. */
    public static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private final TangramRewardADListener listener;
    private LoadAdParams loadAdParams;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) { this.loadAdParams = params; }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(NO_AD, "no ad for " + posId)));
    }

    /** No ad is ever loaded here, so there is nothing to show. */
    public void showAD() {
        listener.onError(new AdError(NO_AD, "no ad loaded for " + posId));
    }

    /** When the loaded ad expires (elapsedRealtime ms); 0 while none is loaded. */
    public long getExpireTimestamp() { return 0L; }
}
