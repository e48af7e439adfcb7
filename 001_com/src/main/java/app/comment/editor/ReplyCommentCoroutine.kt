/*
 * Looks up the review being replied to by reviewId and timestamp, then shows its author's name as
 * the input hint; any failure is only logged.
 */
package app.comment.editor

import app.central.AppLoggers
import app.review.ReviewService
import app.activity.LogTagOwner.TagHelper
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.wehear.ui.input.ReviewCommentLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplyCommentCoroutine(
    private val params: CommentParams,
    private val helper: ReviewEditorHelper,
    private val layout: ReviewCommentLayout
) {
    suspend fun run() {
        try {
            // 获取回复对象，用其作者名称作为输入框提示
            val reviewFingerPrint = ReviewService.getReviewForReply(params.reviewId.toLong(), params.timestamp)
            if (reviewFingerPrint != null && reviewFingerPrint.author.name.isNotEmpty()) {
                // A null review or a blank author name leaves the existing hint in place.
                withContext(Dispatchers.Main) {
                    layout.editText.hint = "回复 ${reviewFingerPrint.author.name}"
                }
            }
        } catch (t: Throwable) {
            AppLoggers.defaultLogger.e(TagHelper.defaultTag(helper), "comment $params, error: $t", null)
        }
    }
}
