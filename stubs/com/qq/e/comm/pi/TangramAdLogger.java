// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. Where the SDK writes its log lines.
package com.qq.e.comm.pi;

public interface TangramAdLogger {
    void logD(String tag, String msg);
    void logE(String tag, String msg, Throwable throwable);
}
