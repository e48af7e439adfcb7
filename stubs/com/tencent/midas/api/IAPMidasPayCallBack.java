// Stand-in for the Midas payment SDK (Tencent, not served): the result and need-login callbacks.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
