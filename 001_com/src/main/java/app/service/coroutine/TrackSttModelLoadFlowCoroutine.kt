/*
 * Sends a track's STT model to a flow collector in three stages: state 1 is loading with no value,
 * state 2 carries the locally stored model, and state 3 carries a fresh local read made after a
 * remote fetch. Both tasks start in the login session's scope before either is awaited, so the
 * fetch runs while the local result is emitted. Each stage's failure is logged and emitted with
 * its error instead of being thrown.
 */
package app.service.coroutine

import app.central.AppLoggers
import app.requireLoginSession
import com.tencent.wehear.core.storage.entity.TrackSTTModel
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import result.Resource

suspend fun AlbumLocalService.trackSttModelLoadFlowCoroutine(trackId: String, flowCollector: FlowCollector<Resource<TrackSTTModel?>>) {
    flowCollector.emit(Resource(state = 1, value = null))

    val localTask = requireLoginSession().async {
        getTrackSTTModel(trackId)
    }
    val syncTask = requireLoginSession().async {
        /* 不向外暴露结果 */ fetchTrackSTT(trackId)
        getTrackSTTModel(trackId)
    }

    var localModel: TrackSTTModel? = null
    // Only a failed local read is caught here and emitted with its error.
    val localResult = runCatching {
        localModel = localTask.await()
    }
    if (localResult.isSuccess) flowCollector.emit(Resource(state = 2, value = localModel))
    localResult.exceptionOrNull()?.let {
        AppLoggers.logger.e(tag(), "[local] get track stt failed.", it)
        flowCollector.emit(Resource(state = 2, value = localModel, error = it))
    }

    // Starts from the local model, so a failed sync still emits state 3 with the local value
    // alongside the error.
    var syncModel: TrackSTTModel? = localModel
    val syncResult = runCatching {
        syncModel = syncTask.await()
    }
    if (syncResult.isSuccess) flowCollector.emit(Resource(state = 3, value = syncModel))
    syncResult.exceptionOrNull()?.let {
        AppLoggers.logger.e(tag(), "[synced] get track stt failed.", it)
        flowCollector.emit(Resource(state = 3, value = syncModel, error = it))
    }
}
