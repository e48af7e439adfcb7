package preload

import android.content.Context
import app.audio.PreloadAudioContinuation
import app.audio.PreloadTtsContinuation
import app.selvevia.SelveVia
import com.tencent.wehear.core.storage.entity.AlbumType
import kotlinx.coroutines.CoroutineScope

/** Preloads the head of one track's audio into the cache; stops early once the scope is cancelled. */
internal suspend fun CoroutineScope.preloadAudio(
    context: Context,
    repository: SelveVia,
    albumId: String,
    playlistId: String,
    albumType: AlbumType,
    sourceId: String,
    preloadCount: Int
) = PreloadAudioContinuation(this, context, repository, albumId, playlistId, albumType, sourceId, preloadCount).run()

/** Downloads the first TTS bags of a track ahead of playback. */
internal suspend fun CoroutineScope.preloadTts(
    context: Context,
    albumId: String,
    playlistId: String,
    track: com.tencent.wehear.core.storage.entity.TrackForAudio,
    repository: SelveVia
) = PreloadTtsContinuation(this, context, albumId, playlistId, track, repository).run()
