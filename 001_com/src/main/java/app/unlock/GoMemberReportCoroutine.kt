/*
 * Opens the member scheme through the given matcher, then logs a go_member click for the source.
 */
package app.unlock

import com.tencent.wehear.core.report.LogCollect
import app.central.SchemeMatcher
import app.scheme.SchemeUrls

suspend fun goMemberReport(navigator: SchemeMatcher, sourceId: String) {
    navigator.matches(SchemeUrls.create("member", false).build());
    LogCollect.logCommonReport(sourceId, "go_member", action = "click");
}
