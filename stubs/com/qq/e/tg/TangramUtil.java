// Stand-in for the Tencent ad SDK (Tangram/GDT), which is not served: no ad network is reached from here,
// so every load ends without an ad. The SDK's encoding of user data sent with ad requests; with no SDK key
// here it is sent as URL-safe Base64 of its UTF-8 bytes.
package com.qq.e.tg;

import android.util.Base64;
import java.nio.charset.StandardCharsets;

public final class TangramUtil {
    private TangramUtil() {}

    public static String encryptUserData(String data) {
        if (data == null) return null;
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
