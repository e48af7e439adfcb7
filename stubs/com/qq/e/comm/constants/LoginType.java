// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The account kind an ad request is made for.
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin
}
