// Stand-in for Tencent Mars xlog, which is not served: holds the Xlog instance last created (null until then).
package com.tencent.mars.xlog;

public final class a_2 {
    public static Xlog a;
}
