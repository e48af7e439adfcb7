/*
 * Carries a comment's text, optional rating and pictures through sending, keeping the current
 * ContentTextWithImages in an atomic reference. create decodes each image's size through the
 * content resolver and records the local URIs both as picture urls and as paths. upload sends the
 * images, then stores and returns a copy whose picture urls are the returned ones. withUuid swaps
 * in a uuid and keeps the other fields.
 */
package app.sync.update

import android.net.Uri
import app.datasource2.UriRef
import app.filetype.PlatformUploadService
import app.getLogger
import app.image2.decodeBitmapInfo
import app.platformApplication
import com.tencent.weread.ds.hear.chat.ContentImage
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update

class ContentWithImagesSendTask private constructor(
    val state: AtomicRef<ContentTextWithImages>,
    val paths: List<UriRef>
) {
    constructor(content: ContentTextWithImages) : this(atomic(content), emptyList())

    fun getContent() = state.value

    val hasImages: Boolean
        get() = paths.isNotEmpty() || state.value.pictures.firstOrNull()?.url?.isNotBlank() ?: false

    fun withUuid(uuid: String): ContentTextWithImages {
        state.update { old -> ContentTextWithImages(old.text, uuid, old.pictures, old.rating) }
        return state.value
    }

    suspend fun upload(): ContentTextWithImages {
        val content = state.value
        // Without stored paths, the current picture urls are parsed and used as the sources
        // instead.
        val path = paths.ifEmpty {
            content.pictures.map { UriRef(uri = Uri.parse(it.url)) }
        }
        getLogger().e("ContentWithImagesSendTask", "upload: " + path.joinToString(transform = UriRef::uriString))
        if (path.isEmpty()) return content
        val gotUrl = PlatformUploadService.uploadImages(4, path)
        // Images pair by index: with three paths, results 0 to 2 take gotUrl[0..2] and the width
        // and height of pictures[0..2], so both need at least path.size entries.
        val newImages = Array(path.size) {
            ContentImage(gotUrl[it], content.pictures[it].width, content.pictures[it].height)
        }
        val updated = ContentTextWithImages(
            text = content.text,
            uuid = content.uuid,
            pictures = newImages.asList(),
            rating = content.rating,
        )
        state.value = updated
        return updated
    }

    companion object {
        /**
         * With no images only text and rating are set, and paths stays empty.
         */
        suspend fun create(cid: String, images: List<UriRef>, extra: Int?) =
            if (images.isEmpty()) {
                ContentWithImagesSendTask(
                    ContentTextWithImages(
                        text = cid,
                        rating = extra
                    )
                )
            } else {
                val infos = images.map {
                    decodeBitmapInfo(
                        it.uri,
                        platformApplication.application().contentResolver
                    )
                }
                ContentWithImagesSendTask(
                    state = atomic(
                        ContentTextWithImages(
                            text = cid,
                            uuid = "",
                            pictures = infos.mapIndexed { i, bm ->
                                ContentImage(
                                    url = images[i].toString(),
                                    width = bm.width,
                                    height = bm.height
                                )
                            },
                            rating = extra
                        )
                    ),
                    paths = images,
                )
            }
    }
}
