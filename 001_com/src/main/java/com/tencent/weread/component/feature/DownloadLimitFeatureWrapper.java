/*
 * Integer setting stored under "download_limit_count" that caps the number of downloads; it
 * defaults to 100 and sits in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.DownloadLimitFeature;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class DownloadLimitFeatureWrapper extends IntFeatureWrapper<DownloadLimitFeature> {

    public DownloadLimitFeatureWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "download_limit_count", 100, key, 0, "下载量上限配置", Groups.FEATURE);
    }

    /**
     * Does nothing, so no index is set up.
     */
    @Override
    public void initializeIndex() {}
}
