/*
 * Uploads images given as content URIs and returns their remote URLs. Each image is first decoded
 * into a BitmapInfo, and its string form keys two LevelDB caches: one maps to an already uploaded
 * URL, the other to a local prepared copy. On a miss, the image is compressed into a file in a
 * private cache directory; a GIF is reduced to its first frame instead. That file is uploaded with
 * a PNG or JPEG file type item, after which the URL is cached and the copy is scheduled for
 * deletion. The public entry points take the application's ContentResolver and run this flow once
 * per item.
 */
package app.filetype

import android.content.ContentResolver
import android.net.Uri
import app.audio.fetch.ErrorLogger
import app.datasource2.UriRef
import app.datasource4.DataSourceContext
import app.datasource2.safeDelOnExit
import app.datasource2.safeDelete
import app.getLogger2
import app.image2.BitmapInfo
import app.image2.compressIntoFile
import app.image2.decodeBitmapInfo
import app.image2.getFirstFrameFromGifAndIntoFile
import app.leveldb.CacheKey
import app.platformApplication
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.upload.UploadService
import java.io.File
import java.util.UUID

private const val LOG_TAG = "UploadService"
/**
 * These MIME strings are compared with BitmapInfo.mimeType to pick both the output extension and
 * the upload file type.
 */
private const val MIME_TYPE_JPEG = "image/jpeg"
private const val MIME_TYPE_WEBP = "image/webp"
private const val MIME_TYPE_GIF = "image/gif"
private const val MIME_TYPE_PNG = "image/png"

object PlatformUploadService {

    /**
     * The directory is built on first access. If a regular file occupies the path, it is removed
     * and a directory is created in its place.
     */
    private val cacheDir by lazy {
        File(platformApplication.application().cacheDir, "img_to_be_uploaded").also {
            if (it.exists()) {
                if (!it.isDirectory) {
                    // The file is deleted first because mkdirs cannot create a directory where a
                    // regular file already sits.
                    it.delete()
                    it.mkdirs()
                }
            } else {
                it.mkdirs()
            }

            // Keeps the cached images out of the media scanner
            val noMediaFile = File(it, ".nomedia")
            // Failing to create the marker file is only logged, so the directory can still be
            // used.
            try {
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile()
                }
            } catch (ioe : Throwable) {
                getLogger2().logThrowable(LOG_TAG, "imgDir: create .nomedia failed", ioe)
            }
        }
    }

    /**
     * Returns the path of a local file that is ready for upload. A copy cached under the same
     * BitmapInfo is reused while it still exists as a regular file. Otherwise a new file is
     * written and its path is recorded.
     */
    private suspend fun compressOrCopyFile(uri: Uri, resolver: ContentResolver, info: BitmapInfo): String {
        return getCopyCachePath(info)?.let { File(it) }.let { lastCopyFile ->
            if (lastCopyFile?.let { it.exists() && it.isFile } == true) {
                getLogger2().e(LOG_TAG, "upload: has already copy yet, $uri ${lastCopyFile!!.absolutePath}")
                lastCopyFile!!.absolutePath
            } else {
                // A cached path whose file is missing or is not a regular file is passed to
                // safeDelete before a new copy is made.
                if (lastCopyFile != null) {
                    lastCopyFile.safeDelete()
                }

                // JPEG keeps the .jpeg extension, while WebP, GIF and PNG are all written as .png.
                // Any other MIME type throws DataSourceException with code 10008.
                val ext = when (info.mimeType) {
                    MIME_TYPE_JPEG -> ".jpeg"
                    MIME_TYPE_WEBP, MIME_TYPE_GIF, MIME_TYPE_PNG -> ".png"
                    else -> null
                } ?: throw DataSourceException(10008,
                        "wrong pic file format $uri ${uri.path} ${info.mimeType}")

                // A random UUID followed by nanoTime keeps names unique, for example
                // "<uuid>123456789.png".
                val outFile = File(cacheDir, "${UUID.randomUUID()}${System.nanoTime()}$ext")
                // For a GIF only the first frame is written. Every other type goes through
                // compressIntoFile with the decoded info.
                if (info.mimeType == MIME_TYPE_GIF) {
                    getFirstFrameFromGifAndIntoFile(uri, resolver, outFile)
                } else {
                    compressIntoFile(uri, resolver, outFile, info)
                }
                // The cache entry is saved only after the file has been written, so a failed write
                // records no path.
                outFile.absolutePath.also {
                    saveCopyCachePath(info, it)
                }
            }
        }
    }

    /**
     * Both copy-cache helpers key on info.toString() under "CopyImageCache", so images with equal
     * BitmapInfo strings share one copy.
     */
    private suspend fun getCopyCachePath(info: BitmapInfo): String? {
        return DataSourceContext.getGlobalLevelDB().get(CacheKey("CopyImageCache", info.toString()), null)
    }

    private suspend fun saveCopyCachePath(info: BitmapInfo, path: String) {
        DataSourceContext.getGlobalLevelDB().put(CacheKey("CopyImageCache", info.toString()), path)
    }

    /**
     * On an upload-cache hit the URL is returned at once and no file is prepared. On a miss the
     * image is prepared, uploaded and cached, and its local copy is scheduled for deletion.
     */
    private suspend fun upload(uri: Uri, order: Int, resolver: ContentResolver): String {
        val info = decodeBitmapInfo(uri, resolver)
        return getUploadedCachePath(info)?.let {
            ErrorLogger.log("upload: has been uploaded yet, ", it, getLogger2(), LOG_TAG)
            it
        } ?: compressOrCopyFile(uri, resolver, info).let {
            (if (info.mimeType == MIME_TYPE_GIF || info.mimeType == MIME_TYPE_WEBP || info.mimeType == MIME_TYPE_PNG) {
                FileTypeItem(order, PngUploadFormat)
            } else {
                FileTypeItem(order, JpegFileType)
            }).let { typ ->
                UploadService.uploadFile(it, typ, null).url
            }.also { url ->
                saveUploadedCachePath(info, url)
                // If uploadFile throws, this block is skipped. The local copy and its copy-cache
                // entry then remain, so a retry can skip recompression.
                File(it).safeDelOnExit()
            }
        }
    }

    /**
     * Uploads one UriRef through the application's ContentResolver and returns its URL.
     */
    suspend fun uploadItem(order: Int, item: UriRef) = upload(item.uri, order, platformApplication.application().contentResolver)

    /**
     * Uploads run one after another and share the same order value, and the URLs come back in
     * input order. The first failure stops the remaining uploads.
     */
    suspend fun uploadImages(order: Int, items: List<UriRef>): List<String> {
        val resolver = platformApplication.application().contentResolver
        return items.map {
            upload(it.uri, order, resolver)
        }
    }
}

/**
 * Looks up the upload cache by info.toString() under "UploadedImageCache". A null result means the
 * image has not been uploaded yet.
 */
suspend fun getUploadedCachePath(info: BitmapInfo): String? {
    val db = DataSourceContext.getGlobalLevelDB()
    return db.get(CacheKey("UploadedImageCache", info.toString()))
}

/**
 * Records the remote URL, so a later upload with an identical BitmapInfo string returns it without
 * uploading again.
 */
suspend fun saveUploadedCachePath(info: BitmapInfo, path: String) {
    val db = DataSourceContext.getGlobalLevelDB()
    db.put(CacheKey("UploadedImageCache", info.toString()), path)
}
