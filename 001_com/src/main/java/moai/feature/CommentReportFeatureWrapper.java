/*
 * Builds a string feature wrapper typed to CommentReportFeature from the string
 * "comment_report_reasons" and a string value of five comma-separated report reasons, from spam
 * marketing to other inappropriate content, under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.CommentReportFeature;

import moai.feature.wrapper.StringFeatureWrapper;

public final class CommentReportFeatureWrapper extends StringFeatureWrapper<CommentReportFeature> {

    public CommentReportFeatureWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "comment_report_reasons",
			"垃圾营销,人身攻击,淫秽色情,发布违法违规内容,发布其他不适当内容",
            engine,
            0,
            "想法举报原因",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
