/*
 * Binds the boolean feature stored under "https" (default on, config group) to the Https type, and
 * turns the stored flag into an object: HttpsOn when enabled, HttpsOff otherwise.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.Https;
import com.tencent.wehear.module.feature.HttpsOff;
import com.tencent.wehear.module.feature.HttpsOn;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class HttpsWrapper extends BooleanFeatureWrapper {
    public HttpsWrapper(FeatureStorage storage, Class<Https> clz) {
        super(storage, "https", true, clz, "HTTPS", Groups.CONFIG, false);
    }

    @Override
    public Https createInstance(boolean enabled) {
        return enabled ? new HttpsOn() : new HttpsOff();
    }
}
