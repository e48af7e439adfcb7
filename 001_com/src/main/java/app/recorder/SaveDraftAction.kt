/*
 * Uploads the draft sketch and leaves the page only when the upload returns a non-blank URL. A log
 * entry with the draft's title and intro is written after every attempt.
 */
package app.recorder

import com.tencent.wehear.business.recorder.RecorderDraftFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveDraftAction(
    private val fragment: RecorderDraftFragment
) {

    suspend operator fun invoke() {
        val url = fragment.uploadSketch(hasChanged = false)
        // A blank URL keeps the fragment open with needSaveDraft unchanged.
        if (url.isNotBlank()) {
            // The flag change and the navigation both run on the main dispatcher.
            withContext(Dispatchers.Main) {
                fragment.needSaveDraft = false
                fragment.popBackStackAfterResume()
            }
        }
        fragment.reportLog(11, "", 1,
            "draftTitle=${fragment.tagSection?.title}",
            "draftIntro=${fragment.tagSection?.desc}"
        )
    }
}
