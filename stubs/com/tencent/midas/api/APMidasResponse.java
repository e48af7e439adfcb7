// Stand-in for the Midas payment SDK (Tencent, not served): the outcome of one payment.
package com.tencent.midas.api;

public class APMidasResponse {
    /** 0 paid, 2 cancelled by the user, any other value a failure. */
    public int resultCode;
    public String resultMsg = "";
    public int payChannel = -1;
    public int payState = -1;
    public int provideState = -1;
}
