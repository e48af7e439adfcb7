package app.selvevia

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.tencent.wehear.SchemeLauncherActivity

/**
 * Reads the duration of the media file to upload, or 0 if it is unknown.
 */
class UploadDurationRetriever(
    private val activity: SchemeLauncherActivity,
    private val uri: Uri,
) {
    operator fun invoke(): Long {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(activity.applicationContext, uri)
            // The duration comes back in milliseconds as a decimal string, so "183000" gives 183000.
            // Missing metadata gives 0.
            return metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong()
                ?: 0L
        } finally {
            metadataRetriever.release()
        }
    }
}
