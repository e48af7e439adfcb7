// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The proof of a reward the SDK grants.
package com.qq.e.tg.rewardAD;

public class RewardResult {
    private final String secId;

    public RewardResult(String secId) { this.secId = secId; }

    public String getSecId() { return secId; }
}
