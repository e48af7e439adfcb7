package content

import android.net.Uri
import app.getTracker
import app.hear.jsontype.JsonType
import app.sync.update.ContentWithImagesSendTask
import app.util.PlatformUtils
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Folders, one per model type, that keep the picked images of content not yet sent. */
object ImageStores {
    fun get(type: JsonType): ImageStore = ImageStore(type.name)
}

class ImageStore(val name: String) {
    fun directory(): ImageDirectory = ImageDirectory(File(PlatformUtils.getDataSourcePath("content_images", name).path))
}

class ImageDirectory(val root: File) {
    fun forId(id: Long): File = File(root, id.toString())
}

/**
 * Copies the picked images into dir and returns the content with its pictures pointing at the
 * copies, so a later resend still finds them. Content without picked images is returned as is.
 */
suspend fun ContentWithImagesSendTask.relocateImages(dir: File): ContentTextWithImages = withContext(Dispatchers.IO) {
    val content = getContent()
    if (paths.isEmpty()) return@withContext content
    dir.mkdirs()
    val resolver = getTracker().getApplication().contentResolver
    val pictures = content.pictures.mapIndexed { i, image ->
        val source = paths.getOrNull(i) ?: return@mapIndexed image
        val target = File(dir, i.toString())
        resolver.openInputStream(source.uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
            ?: return@mapIndexed image
        image.copy(url = Uri.fromFile(target).toString())
    }
    content.copy(pictures = pictures)
}
