// Stand-in for the libavif decoder (com.tencent.libavif), which is not served: its decoder is
// native code that can't load here, so decode() always fails and callers fall back (the Glide
// module returns no resource for AVIF images).
package com.tencent.libavif;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

public class AvifDecoder {
    /** Size of the decoded image; 0 x 0 as nothing is ever decoded here. */
    public static class ImageInfo {
        public final int width;
        public final int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final ImageInfo image = new ImageInfo(0, 0);

    private AvifDecoder() {
    }

    public static AvifDecoder fromBytes(byte[] data) {
        return new AvifDecoder();
    }

    public static AvifDecoder fromBuffer(ByteBuffer buffer) {
        return new AvifDecoder();
    }

    /** Always false: the native decoder is not available. */
    public boolean decode() {
        return false;
    }

    public ImageInfo getImage() {
        return image;
    }

    /** Draws nothing: there is no decoded image. */
    public void drawInto(Bitmap bitmap) {
    }

    public void release() {
    }
}
