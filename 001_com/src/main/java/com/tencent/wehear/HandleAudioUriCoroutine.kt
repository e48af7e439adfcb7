/*
 * Suspending entry point that passes an audio URI, its trace id and source album to the activity's
 * publishAudio.
 */
package com.tencent.wehear

import android.net.Uri
import com.tencent.weread.ds.hear.track.album.AlbumTO

suspend fun HandleAudioUriCoroutine(
    activity: SchemeLauncherActivity,
    uri: Uri,
    traceId: String,
    traceSource: AlbumTO
) {
    activity.publishAudio(uri, traceId, traceSource)
}
