/*
 * Gathers on-device media into one AudioItem list and posts it to the fragment's audioList. One
 * shared list is handed to two queryAudio calls: first the audio collection with audioColumns,
 * then the video collection with fileColumns.
 */
package app.recorder

import android.os.Build
import android.provider.MediaStore
import app.audio.AudioItem
import com.tencent.wehear.business.recorder.UploadAudioSelectFragment
import com.tencent.wehear.module.audio.StoreAudioHelper

fun UploadAudioSelectFragment.loadLocalAudioCoroutine() {
    val queryAudioList = audioList
    val storeAudioHelper = StoreAudioHelper
    val appContext = requireContext().applicationContext
    val audios = ArrayList<AudioItem>()
    // From Android 10 (Q) the content URIs are built for the "external" volume by name. Older
    // releases use the fixed EXTERNAL_CONTENT_URI constants.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        storeAudioHelper.queryAudio(
            appContext,
            MediaStore.Audio.Media.getContentUri("external"),
            StoreAudioHelper.audioColumns,
            audios
        )
        storeAudioHelper.queryAudio(
            appContext,
            MediaStore.Video.Media.getContentUri("external"),
            StoreAudioHelper.fileColumns,
            audios
        )
    } else {
        storeAudioHelper.queryAudio(
            appContext,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            StoreAudioHelper.audioColumns,
            audios
        )
        storeAudioHelper.queryAudio(
            appContext,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            StoreAudioHelper.fileColumns,
            audios
        )
    }
    // Posted once, only after both queries have run. The list is posted even if neither query
    // added anything.
    queryAudioList.postValue(audios)
}
