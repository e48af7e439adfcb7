/*
 * Holds the comma-separated list of reasons offered when reporting a comment, under the key
 * "comment_report_reasons" in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.CommentReportFeature;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class CommentReportFeatureWrapper extends StringFeatureWrapper< CommentReportFeature > {

    /**
     * Empty override, so this wrapper sets up no index.
     */
    @Override
    public void initializeIndex() {}

    public CommentReportFeatureWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "comment_report_reasons", "垃圾营销,人身攻击,淫秽色情,发布违法违规内容,发布其他不适当内容", key, 0, "想法举报原因", Groups.CONFIG);
    }
}
