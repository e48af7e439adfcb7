package app.live

import app.datasource2.DataSourceData
import com.tencent.weread.ds.hear.voip.room.AudioParam

/**
 * Stand-in for the live-push engine, which is not rebuilt: a plain push with no network. It keeps
 * which live streams are being pushed and with which audio format, and takes frames only for a
 * running push. Commands follow the callers: 4 starts a push, 3 stops it.
 */
object LiveService {

    class LiveConf(val cmd: Int, val liveId: String, val param: AudioParam)

    private val pushing = HashMap<String, AudioParam>()

    fun update(conf: LiveConf) {
        synchronized(pushing) {
            when (conf.cmd) {
                4 -> pushing[conf.liveId] = conf.param
                3 -> pushing.remove(conf.liveId)
            }
        }
    }

    /** Whether a frame was taken: only while some push runs. */
    @Suppress("UNUSED_PARAMETER")
    fun sendData(data: DataSourceData): Boolean = synchronized(pushing) { pushing.isNotEmpty() }
}
