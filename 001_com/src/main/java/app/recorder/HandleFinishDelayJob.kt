/*
 * Uploads the track sketch for the view model's current draft id, with the flag false and a null
 * third argument, returning the service's result.
 */
package app.recorder

import app.track.TrackSketchService
import com.tencent.wehear.business.recorder.RecordViewModel

class HandleFinishDelayJob(private val viewModel: RecordViewModel) {
    suspend fun invokeSuspend(): Any? {
        val draftId = viewModel.draftId
        return TrackSketchService.uploadSketch(draftId, false, null)
    }
}
