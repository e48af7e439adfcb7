/*
 * Imports a chosen local audio file as a draft sketch. It takes a base name from the item name and
 * inserts a local sketch on the login session's flow context. Then it opens the recordSketch
 * scheme for the new id and asks it to save the draft. Any failure is logged and shown as a toast.
 */
package com.tencent.wehear.business.recorder

import app.audio.AudioItem
import app.central.AppLoggers
import app.central.SchemeMatcher
import app.datasource.LoginDataSource
import app.hear.store.TrackSketch
import app.recorder.ToastUtil
import app.requireLoginSession
import app.scheme.SchemeUrls
import app.datasource2.UriRef
import app.track.TrackSketchService
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal suspend fun UploadSketchContinuation(item: AudioItem, fragment: UploadAudioSelectFragment) {
    try {
        val filename = item.name
        val dot = filename.indexOf(".")
        // The name is the text before the first dot: "a.b.mp3" gives "a". A name with no dot or a
        // leading dot gives "".
        val name = if (dot > 0) {
            filename.substring(0, dot)
        } else {
            ""
        }
        val insertLocalSketch = withContext(requireLoginSession().flow) {
            UploadSketchRequestContinuation(name, item, fragment)
        }
        val draftId = insertLocalSketch.id
        val url = SchemeUrls.create("recordSketch", true).put(
            "id", draftId
        ).put(
            "sketch_need_save_draft", "1"
        ).setNewTask(true).build()

        GlobalContext.get().get<SchemeMatcher>().matches(url)
    } catch (e: Throwable) {
        AppLoggers.getDefaultLogger().e(fragment.TAG, "open filed. ", e)
        ToastUtil.show("打开失败，请重试")
    }
    // This runs both after success and after a caught failure.
    fragment.uploading = false
}

private suspend fun UploadSketchRequestContinuation(
    name: String, item: AudioItem, fragment: UploadAudioSelectFragment
): TrackSketch {
    // When the base name is blank, the extension is taken from the uri string instead of the item
    // name.
    val filename = if (name.isNotBlank()) item.name else item.uri.toString()

    val audioDot = filename.lastIndexOf(".")
    // Everything after the last dot: "song.v2.mp3" gives "mp3". It is "" with no dot, a
    // trailing dot, or a '/' after the last dot.
    val type = if (audioDot in 0 until filename.length - 1 && filename.indexOf('/', audioDot) < 0) {
        filename.substring(audioDot + 1)
    } else {
        ""
    }
    // A missing albumId argument becomes "".
    val albumId = fragment.arguments?.getString("albumId") ?: ""

    return TrackSketchService.insertSketchByLocalFile(
        albumId,
        UriRef(item.uri),
        type,
        name,
        "",
        item.duration.toLong(),
        null
    )
}
