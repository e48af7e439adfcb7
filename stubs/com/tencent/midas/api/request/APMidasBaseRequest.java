// Stand-in for the Midas payment SDK (Tencent, not served): the fields every payment request carries.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public int resId;
    public String saveValue = "";
    public String reserv = "";
    public boolean isCanChange = true;
    public final MpInfo mpInfo = new MpInfo();
    public final ExtendInfo extendInfo = new ExtendInfo();
    private String unit = "";

    public void setUnit(String value) {
        unit = value;
    }

    public String getUnit() {
        return unit;
    }

    public static class MpInfo {
        public String payChannel = "";
    }

    public static class ExtendInfo {
        public boolean isShowNum = true;
    }
}
