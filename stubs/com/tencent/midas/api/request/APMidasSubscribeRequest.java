// Stand-in for the Midas payment SDK (Tencent, not served): a subscription request.
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasBaseRequest {
    public String serviceCode = "";
    public String serviceName = "";
    public String productId = "";
    public boolean autoPay;
}
