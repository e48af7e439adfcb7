/*
 * Looks up the comment being replied to and, when its author has a non-empty name, sets the editor
 * hint to a reply prompt naming that author; any failure is only logged.
 */
package app.comment.editor

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.comment.sync.CommentService
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.wehear.ui.input.ReviewCommentLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads reply target text when the review editor opens for a comment reply. */
internal class ReviewLoginStateTask(
    private val input: CommentParams,
    private val helper: ReviewEditorHelper,
    private val layout: ReviewCommentLayout,
) {
    suspend fun run() {
        try {
            val reply = CommentService.getCommentForReply(
                input.replyToId.toLong(),
                input.timestamp,
            )?.takeIf { it.author.name.length > 0 }
            // A null result and an empty author name both leave the hint unchanged.
            if (reply != null) {
                // The hint is a view property, so it is written on the main dispatcher.
                withContext(Dispatchers.Main) {
                    layout.editText.hint = "回复 ${reply.author.name}"
                }
            }
        } catch (error: Throwable) {
            // Errors are logged with the params and not rethrown, so run() returns normally.
            AppLoggers.defaultLogger.e(
                LogTagOwner.defaultTag(helper),
                "comment $input, error: $error",
                null,
            )
        }
    }
}
