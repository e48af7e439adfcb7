// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The SDK-wide settings the app makes before loading ads.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.TangramAdLogger;

public final class GlobalSetting {
    private static volatile int channel;
    private static volatile boolean agreePrivacyStrategy;
    private static volatile TangramAdLogger tangramAdLogger;

    private GlobalSetting() {}

    public static void setChannel(int value) { channel = value; }
    public static int getChannel() { return channel; }
    public static void setAgreePrivacyStrategy(boolean value) { agreePrivacyStrategy = value; }
    public static boolean isAgreePrivacyStrategy() { return agreePrivacyStrategy; }
    public static void setTangramAdLogger(TangramAdLogger logger) { tangramAdLogger = logger; }
    public static TangramAdLogger getTangramAdLogger() { return tangramAdLogger; }
}
