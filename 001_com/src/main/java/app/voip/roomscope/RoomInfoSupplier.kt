/*
 * Builds a recorder config from the room's current audio parameters, copying the sample rate, the
 * channel count and sampleLenInMs as durationMs.
 */
package app.voip.roomscope

import app.voip.room.audioParam
import recorder.RecorderConfig
import recorder.RecorderConfigProvider

class RoomInfoSupplier(private val room: RecordRoom): RecorderConfigProvider {
    override fun createConfig(): RecorderConfig {
        val param = room.roomScope.audioParam
        return RecorderConfig(param.sampleRate).apply {
            channels = param.channels
            durationMs = param.sampleLenInMs
        }
    }
}
