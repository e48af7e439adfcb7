/*
 * Builds an int feature wrapper typed to FeatureHttpTimeout from the string "http_timeout", the
 * value 10, a second 0, and a label meaning "http connect/read timeout" under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureHttpTimeout;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureHttpTimeoutWrapper extends IntFeatureWrapper<FeatureHttpTimeout> {

    public FeatureHttpTimeoutWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "http_timeout",
            10,
            engine,
            0,
            "http连接/读取超时时间",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
