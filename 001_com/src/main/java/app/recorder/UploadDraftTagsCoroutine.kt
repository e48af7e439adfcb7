/*
 * Pushes the fragment's title, intro and tags for one sketch, then obtains its upload path.
 * Publishing adds a second upload and a log report.
 */
package app.recorder

import app.hear.store.TrackSketch
import app.track.TrackSketchService
import com.tencent.wehear.business.recorder.RecorderDraftFragment

internal suspend fun uploadDraftTagsCoroutine(
    sketch: TrackSketch,
    fragment: RecorderDraftFragment,
    submit: Boolean
): String {
    // Removing the entry means a later call for the same id no longer waits on that job.
    val record = RecordingJobRegistry.pendingTagUpdates.remove(sketch.id)

    fragment.tagSection?.let { tagSection ->
        TrackSketchService.updateSketchTitleAndIntro(sketch.id, tagSection.title, tagSection.desc)
        tagSection.tagList.updateTags()
    }

    // A pending recording job's result is used before falling back to a fresh upload.
    var encodePath = record?.await() ?: TrackSketchService.uploadSketch(sketch.id, false, null)

    if (!submit) {
        return encodePath
    }

    // Publishing always uploads again with true, and that path replaces the draft path.
    encodePath = TrackSketchService.uploadSketch(sketch.id, true, null)

    fragment.reportLog(10, encodePath, 8)

    return encodePath
}
