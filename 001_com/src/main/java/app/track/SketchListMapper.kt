/*
 * Passes each JSON object to TrackSketchService.insertSketchInfo with a null first argument and
 * emits the returned Long downstream, one for one.
 */
package app.track

import com.tencent.weread.ds.hear.track.TrackSketchInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonObject

internal class SketchListMapper<T : JsonObject>(
    private val collector: FlowCollector<Long>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            value = TrackSketchService.insertSketchInfo(
                null,
                value
            )
        )
    }
}
