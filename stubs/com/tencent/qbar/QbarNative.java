// Stand-in for the QBar QR code library (com.tencent.qbar), which is not served: its encoder is
// native code that can't load here, so encode reports that no encoder is available.
package com.tencent.qbar;

import android.graphics.Bitmap;

public class QbarNative {
    public static Bitmap encode(String content, int width, int height, int codeType, int margin,
                                String charset, int backgroundColor, int foregroundColor,
                                int borderColor) {
        throw new UnsupportedOperationException("native QR encoder is not available");
    }
}
