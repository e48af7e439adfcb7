// Stand-in for the Midas payment SDK (Tencent, not served): no payment can be made here, so every
// payment ends unpaid and the web payment hooks take nothing over.
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    /** The result code of a payment that could not be made. */
    public static final int PAY_RESULT_ERROR = -1;

    private static volatile boolean logEnable;
    private static volatile String env = "release";
    private static volatile APMidasBaseRequest initRequest;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setEnv(String value) {
        env = value;
    }

    public static String getEnv() {
        return env;
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
    }

    /** Answers on the main thread, as the SDK does, that nothing was paid. */
    public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callBack) {
        final APMidasResponse response = new APMidasResponse();
        response.resultCode = PAY_RESULT_ERROR;
        response.resultMsg = "payment is not available";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.MidasPayCallBack(response);
            }
        });
    }

    public static void h5PayInit(Activity activity, WebView webView) {
    }

    /** Takes over no alert: returns 0, so the page's alert is simply dismissed. */
    public static int h5PayHook(Activity activity, WebView webView, String url, String message, JsResult result) {
        return 0;
    }
}
