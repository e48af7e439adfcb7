// Stand-in for the dx library (com.android.dex), which is not among the build's dependencies: the byte source its encoded-value readers take.
package com.android.dex.util;

public interface ByteInput {
    byte readByte();
}
