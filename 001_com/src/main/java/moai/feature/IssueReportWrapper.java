package moai.feature;

import com.tencent.wehear.module.feature.IssueReport;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class IssueReportWrapper extends BooleanFeatureWrapper {
    public IssueReportWrapper(FeatureStorage featureStorage, Class feature) {
        // The key matches "issue_report" in FeaturesFactoryImpl. It defaults to true and is
        // grouped under Groups.CONFIG, not FEATURE.
        super(featureStorage, "issue_report", true, feature, "上报 Issue", Groups.CONFIG, false);
    }

    /**
     * Create the T with the specified {@code value}.
     *
     * @param value value that get from store
     * @return return logic implements of spec (featureClz) instance
     */
    @Override
    protected IssueReport createInstance(boolean value) {
        return null;
    }
}
