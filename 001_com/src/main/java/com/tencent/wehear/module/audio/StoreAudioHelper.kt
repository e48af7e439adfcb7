/*
 * Lists audio from the Android media store, turns each cursor row into an AudioItem and keeps
 * those longer than five seconds whose extension has an entry in
 * TrackSketchService.handlersBySuffix. The column arrays give version-specific projections: from Q
 * on they carry the duration column, while before Q queryAudio reads each duration from the file's
 * metadata instead. queryAudio needs the id, name, mime type, size and date-added columns in the
 * projection, plus duration on Q and later, because getColumnIndexOrThrow throws otherwise.
 * Smaller helpers read one file's duration, send an audio URI through a share chooser and check
 * file extensions.
 */
package com.tencent.wehear.module.audio

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.activity.LogTagOwner
import app.audio.AudioItem
import app.track.TrackSketchService
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object StoreAudioHelper: LogTagOwner {
    private val identification: AtomicInteger = AtomicInteger(1)

    /**
     * Projection for queryAudio; on Q and later it must include DURATION, since queryAudio looks
     * that column up whenever the SDK is Q or newer.
     */
    @JvmField
    val audioColumns: Array<String> =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED)
            }else{
                arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED)
            }

    /**
     * Same columns taken from MediaStore.Files; they resolve to the same MediaColumns names as the
     * audio array, so either one works as queryAudio's projection.
     */
    @JvmField
    val fileColumns: Array<String> =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DURATION, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED)
            }else{
                arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED)
            }

    @JvmField
    val displayNameColumns: Array<String> = arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME)

    fun queryAudio(context: Context, uri: Uri, pojo: Array<String>, list: ArrayList<AudioItem>) {
        val bType: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        // Duration is only queryable from Q on; older versions filter by size instead
        val selection: String = if(bType){
            MediaStore.Audio.Media.DURATION + " >= ?"
        }else{
            MediaStore.Audio.Media.SIZE + " >= ?"
        }
        // These are only coarse query-side filters (5 ms of duration, or 500 bytes of size); the
        // real five-second cut happens later in collect.
        val selectionArgs: Array<String>  = if(bType){
            arrayOf("5")
        }else{
            arrayOf("500")
        }
        val cursor = context.contentResolver.query(uri, pojo, selection, selectionArgs, null)
        cursor?.let{
            // Keeps an item only when its duration is strictly over 5000 ms and its display name
            // has a supported extension, so 5000 is dropped and 5001 kept.
            val collect: (AudioItem)->Unit = { item ->
                if(item.duration > 5000 && isSupportedAudio(item.name)){
                    list.add(item)
                }
            }
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val displayNameColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
            val mineTypeColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)
            // -1 marks "no duration column" and sends each row down the metadata path below.
            val durationColumn = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
            }else{
                -1
            })
            val sizeColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
            val dateAddedColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)
            if(it.moveToFirst()){
                do {
                    // Any failure on a row, such as unreadable metadata or a non-numeric duration
                    // string, skips only that row and the loop goes on.
                    try {
                        val id = it.getLong(idColumn)
                        val name = it.getString(displayNameColumn)
                        val size = it.getInt(sizeColumn)
                        val mineType = it.getString(mineTypeColumn)
                        val contentUri = ContentUris.withAppendedId(uri, id)
                        // DATE_ADDED is stored in seconds; multiplying gives milliseconds, e.g. 12
                        // becomes 12000.
                        val dateAdded = it.getLong(dateAddedColumn) * 1000
                        val duration =
                            if (durationColumn != -1) {
                                it.getInt(durationColumn)
                            } else {
                                // No duration column: read it from the file's metadata
                                val metadata = MediaMetadataRetriever()
                                try {
                                    metadata.setDataSource(
                                        context.applicationContext,
                                        contentUri
                                    )
                                    // A missing duration becomes 0, which collect then rejects.
                                    metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                        ?.toInt() ?: 0
                                } finally {
                                    metadata.release()
                                }
                            }
                        collect(AudioItem(id, contentUri, name, duration, mineType, size, dateAdded))
                    }catch (e: Throwable){}
                }while (it.moveToNext())
            }
            it.close()
        }
    }

    /** The audio's duration in ms, read from its metadata; 0 when it can't be read. */
    fun readAudioDuration(context: Context, uri: Uri): Long {
        val retriever = MediaMetadataRetriever()
        // Any exception from the source or the parse yields 0; release runs on every path.
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    fun shareAudio(context: Context, uri: Uri?, suffix: String, name: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The MIME type is built from the suffix, e.g. "mp3" gives "audio/mp3".
        intent.type = "audio/$suffix"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TITLE, name)
        intent.putExtra("wehear", true)
        context.startActivity(Intent.createChooser(intent, "导出到"))
    }

    fun isSupportedAudio(path: String): Boolean {
        val indexOf: Int = path.lastIndexOf(".")
        // Rejects names with no dot or a trailing dot, such as "song" or "song.".
        if (indexOf < 0 || indexOf == path.length - 1) {
            return false
        }
        // Only the text after the last dot is lowercased and looked up, e.g. "Track.MP3" checks
        // "mp3".
        val substring = path.substring(indexOf + 1).lowercase(Locale.getDefault())
        return TrackSketchService.handlersBySuffix.containsKey(substring)
    }
}
