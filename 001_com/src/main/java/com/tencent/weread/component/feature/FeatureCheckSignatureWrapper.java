/*
 * Boolean switch stored under "check_signature" that turns on checking of the app signature; it
 * defaults to false and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureCheckSignature;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureCheckSignatureWrapper extends BooleanFeatureWrapper {

    public FeatureCheckSignatureWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "check_signature", false, key, "检测app签名", Groups.CONFIG, false);
    }

    @Override
    public FeatureCheckSignature createInstance(boolean value) {
        return null;
    }
}
