/*
 * Boolean switch stored under "recorder_room_save_local_file" that also writes recordings to a
 * local file so 3A optimisation can be compared; it defaults to false and sits in the FEATURE
 * group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureDoubleWriteLocalFile;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureDoubleWriteLocalFileWrapper extends BooleanFeatureWrapper {

    public FeatureDoubleWriteLocalFileWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "recorder_room_save_local_file", false, key, "录制双写本地文件（3a优化比对）", Groups.FEATURE, false);
    }

    @Override
    public FeatureDoubleWriteLocalFile createInstance(boolean value) {
        return null;
    }
}
