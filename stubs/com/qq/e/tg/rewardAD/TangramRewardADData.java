// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. What the SDK tells about an ad that starts playing.
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
}
