/*
 * Builds a boolean feature wrapper from the string "recorder_room_save_local_file", the value
 * false, a label meaning "recording also writes a local file (3a optimization comparison)" and
 * Groups.FEATURE.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureDoubleWriteLocalFile;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureDoubleWriteLocalFileWrapper extends BooleanFeatureWrapper {

    public FeatureDoubleWriteLocalFileWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "recorder_room_save_local_file",
            false,
            engine,
            "录制双写本地文件（3a优化比对）",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureDoubleWriteLocalFile createInstance(boolean enabled) {

        return null;
    }

}
