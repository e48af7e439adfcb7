// Stand-in for XWeb's environment (org.xwalk.core), which is not served: the core in use is the platform WebView,
// whose version is its package's version code; init config values are those set on this device.
package org.xwalk.core;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import java.util.HashMap;
import java.util.Map;

public class XWalkEnvironment {
    private static final Map<String, String> initConfig = new HashMap<>();

    public static synchronized void setInitConfig(String key, String value) {
        initConfig.put(key, value);
    }

    public static synchronized String getInitConfig(String key, String defaultValue) {
        String value = initConfig.get(key);
        return value == null ? defaultValue : value;
    }

    public static int getAvailableVersion() {
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null ? -1 : (int) info.getLongVersionCode();
    }
}
