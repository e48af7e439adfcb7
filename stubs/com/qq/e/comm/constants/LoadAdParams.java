// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The account details an ad request carries.
package com.qq.e.comm.constants;

public class LoadAdParams {
    private LoginType loginType = LoginType.Unknow;
    private String loginAppId;
    private String loginOpenid;
    private String uid;
    private int flowSourceId;
    private String[] apkNames;

    public LoginType getLoginType() { return loginType; }
    public void setLoginType(LoginType loginType) { this.loginType = loginType; }
    public String getLoginAppId() { return loginAppId; }
    public void setLoginAppId(String loginAppId) { this.loginAppId = loginAppId; }
    public String getLoginOpenid() { return loginOpenid; }
    public void setLoginOpenid(String loginOpenid) { this.loginOpenid = loginOpenid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public int getFlowSourceId() { return flowSourceId; }
    public void setFlowSourceId(int flowSourceId) { this.flowSourceId = flowSourceId; }
    public String[] getApkNames() { return apkNames; }
    public void setApkNames(String[] apkNames) { this.apkNames = apkNames; }
}
