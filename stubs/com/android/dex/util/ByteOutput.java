// Stand-in for the dx library (com.android.dex), which is not among the build's dependencies: the byte sink its encoded-value writers take.
package com.android.dex.util;

public interface ByteOutput {
    void writeByte(int i);
}
