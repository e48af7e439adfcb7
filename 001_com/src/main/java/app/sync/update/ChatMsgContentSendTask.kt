/*
 * Holds one chat message body and can upload its image before sending. The secondary constructors
 * build type 2 content carrying an image from a UriRef and its BitmapInfo, or type 1 content
 * carrying text. upload replaces content with a copy whose image url is the uploaded one.
 */
package app.sync.update

import android.net.Uri
import app.datasource2.UriRef
import app.filetype.PlatformUploadService
import app.image2.BitmapInfo
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import com.tencent.weread.ds.hear.chat.ContentImage

class ChatMsgContentSendTask private constructor(
    var content: ChatMsgContent,
    val path: UriRef?
) {
    constructor(content: ChatMsgContent) : this(content, null)
    constructor(path: UriRef, info: BitmapInfo) : this(
        ChatMsgContent(
            type = 2,
            uuid = null,
            text = null,
            img = ContentImage(path.toString(), info.width, info.height),
            album = null,
            track = null
        ),
        path
    )

    constructor(text: String) : this(
        ChatMsgContent(
            type = 1,
            uuid = null,
            text = text,
            img = null,
            album = null,
            track = null
        ), null
    )

    suspend fun upload(): ChatMsgContent {
        // The source is path when set, else the current image url parsed as a Uri; with neither,
        // content is returned unchanged and nothing is uploaded.
        val url = path ?: content.img?.url?.let {
            UriRef(uri = Uri.parse(it))
        } ?: return content
        val uploadUrl = PlatformUploadService.uploadItem(1, url)
        val old = content
        content = ChatMsgContent(
            type = 2,
            uuid = old.uuid,
            text = null,
            img = old.img?.let {
                ContentImage(uploadUrl, it.width, it.height)
            },
            album = old.album,
            track = old.track
        )
        return content
    }
}
