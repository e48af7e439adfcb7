/*
 * Sends an album appeal on the IO dispatcher. The constructor values are copied into an
 * AlbumAppealContent and wrapped in an AlbumAppealBody. That body goes to the album API, and the
 * call's success flag becomes the result. Any throwable is logged and turned into false, so
 * callers always get a Boolean back.
 */
package app.service.coroutine

import app.api.TrackApi
import com.tencent.wehear.api.proto.AlbumAppealBody
import com.tencent.wehear.api.proto.AlbumAppealContent
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import app.activity.LogTagOwner.TagHelper

/**
 * 上诉的时候，上报内容
 * */
class AlbumAppealJob(
    private val service: AlbumLocalService,
    private val albumId: String,
    private val trackId: String,
    private val name: String,
    private val tel: String,
    private val msg: String
) {

    suspend fun run(): Boolean = try {
        withContext(Dispatchers.IO) {
            val api: TrackApi = service.albumApi
            // The report id is the current time in milliseconds, written as a decimal string.
            val reportId = System.currentTimeMillis().toString()
            val reportContent = AlbumAppealContent().apply {
                // this@AlbumAppealJob reaches the job's own fields, because inside apply the bare
                // names resolve to the content object's properties.
                albumId = this@AlbumAppealJob.albumId
                trackId = this@AlbumAppealJob.trackId
                name = this@AlbumAppealJob.name
                tel = this@AlbumAppealJob.tel
                msg = this@AlbumAppealJob.msg
            }
            api.reportAppeal(AlbumAppealBody(3, reportId, reportContent)).isSuccess
        }
    } catch (t: Throwable) {
        AppLoggers.getDefaultLogger().error(TagHelper.getTag(service), "appeal album failed:  $t", null)
        false
    }
}
