// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. An ad failure: its code, message and sub-code.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;
    private final int subErrorCode;

    public AdError(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, 0);
    }

    public AdError(int errorCode, String errorMsg, int subErrorCode) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public int getSubErrorCode() { return subErrorCode; }
}
