/*
 * Divides a pixel count by the screen density factor; at density 3.0, 300 px becomes 100.
 */
package app.display;

import android.content.Context;

public class DensityUtil {
    //根据手机分辩率从px(像素)转成为dp
    public static float pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

}
