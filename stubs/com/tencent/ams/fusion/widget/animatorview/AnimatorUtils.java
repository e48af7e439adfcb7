// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview;

public class AnimatorUtils {

    /**
     * Returns color with its alpha channel replaced by alpha (0..255).
     */
    public static int getColorWithAlpha(int alpha, int color) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }
}
