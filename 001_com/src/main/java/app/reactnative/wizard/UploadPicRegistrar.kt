/*
 * Registers a non-synchronous upload handler: it parses the request url into a Uri, wraps it in a
 * UriRef, uploads it in the request's mode and wraps the result in the response.
 */
package app.reactnative.wizard

import android.net.Uri
import app.datasource2.UriRef
import app.filetype.PlatformUploadService
import com.tencent.weread.ds.hear.rn.RnUploadPicFileReq
import com.tencent.weread.ds.hear.rn.RnUploadPicFileResp

object UploadPicRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.isSynchronous = false
        method.setHandler<RnUploadPicFileReq, RnUploadPicFileResp> {
            PlatformUploadService.uploadItem(it.mode, UriRef(Uri.parse(it.url)))
                .let { x -> RnUploadPicFileResp(x) }
        }
    }
}
