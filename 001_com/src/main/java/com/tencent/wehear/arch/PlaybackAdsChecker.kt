/*
 * Reads membership, remaining balance and the playing media id from the given scope, and preloads
 * an ad when a non-member is low on time or is playing a track whose type is not 1.
 */
package com.tencent.wehear.arch

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.service.GdtAdsService
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService
import app.central.MemberRepository
import app.track.TrackService
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

class PlaybackAdsChecker(private val scope: Scope, private val activity: PanelFragmentActivity) {
    suspend fun run() {
        val isMember = (scope.get<MemberRepository>().memberInfo.value as MemberInfo?)?.isMember == true
        // A missing balance becomes -1, which lies outside 0..30 minutes; 20 minutes (1,200,000
        // ms) falls inside the range.
        val balance = scope.get<MineService>().syvoDexLiveData.value?.remainTime() ?: -1L
        val playingAlbum = scope.get<GlobalBtnService>().audioServiceConn.mediaMetadata.value.getString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID
        )
        // Blank ids and "__blank__" skip the track lookup, which leaves card2 false.
        val track = if (playingAlbum != null && !playingAlbum.isBlank() && playingAlbum != "__blank__") {
            TrackService.getTrackVO(playingAlbum)
        } else {
            null
        }
        // Preload an ad for non-members with at most 30 minutes left, or playing a track whose type is not 1
        val card1 = !isMember && balance in 0..TimeUnit.MINUTES.toMillis(30)
        val card2 = track != null && !isMember && track.info.type != 1
        if (card1 || card2) {
            scope.get<GdtAdsService>().preloadAd(
                context = activity
            )
        }
    }
}
