// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The events of a reward ad.
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListener {
    void onADLoad();
    void onADCached();
    void onADShow();
    void onADExpose();
    void onADPlay(TangramRewardADData data);
    void onReward();
    void onReward(RewardResult result);
    void onADClick();
    void onADComplete();
    void onADClose();
    void onError(AdError error);
}
