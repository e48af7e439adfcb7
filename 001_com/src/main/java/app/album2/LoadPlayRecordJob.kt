/*
 * Looks up the latest play record for the fragment's album through the app-scope AlbumLocalService
 * and returns its play list record, or null when none is found.
 */
package app.album2

import app.util2.CommonUtils
import com.tencent.wehear.business.album.BaseTrackListFragment
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.service.AlbumLocalService

internal class LoadPlayRecordJob(private val fragment: BaseTrackListFragment) {

    suspend operator fun invoke(): PlayListRecord? {
        return CommonUtils.getAppScope().get<AlbumLocalService>()
            .queryLatestPlayRecord(fragment.albumId)?.playListRecord
    }
}
