/*
 * Registers the "issue_report" boolean, default on, in the config group under the issue-reporting
 * label.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.IssueReport;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class IssueReportWrapper extends BooleanFeatureWrapper {
    public IssueReportWrapper(FeatureStorage storage, Class<IssueReport> clz) {
        super(storage, "issue_report", true, clz, "上报 Issue", Groups.CONFIG, false);
    }

    /**
     * Yields null whether the flag is on or off, so callers get no instance from this wrapper.
     */
    @Override
    public IssueReport createInstance(boolean enabled) {
        return null;
    }
}
