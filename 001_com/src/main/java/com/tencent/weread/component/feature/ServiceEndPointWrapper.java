/*
 * Integer feature "end_point" in the debug group that picks the request environment, with a
 * default of 0 and two registered choices, Beta and Official.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.Beta;
import com.tencent.wehear.module.feature.Official;
import com.tencent.wehear.module.feature.ServiceEndPoint;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class ServiceEndPointWrapper extends IntFeatureWrapper<ServiceEndPoint> {
    public ServiceEndPointWrapper(FeatureStorage storage, Class<ServiceEndPoint> clz) {
        super(storage, "end_point", 0, clz, 2, "切换请求环境", Groups.DEBUG);
    }

    /**
     * Unlike the matched pairs in PayEnvProviderWrapper, the first two arguments are crossed here;
     * change them together so each class stays bound to the same slots.
     */
    @Override
    public void initializeIndex() {
        mapIndex(1, 0, Beta.class);
        mapIndex(0, 1, Official.class);
    }
}
