/*
 * Registers an asynchronous, enabled handler that decodes a post request, builds the request from
 * its host and path, and sends its body through DataSourceClient.rnPost.
 */
package app.reactnative.wizard

import app.datasource.remote.DataSourceClient
import com.tencent.weread.ds.hear.rn.RnHttpPostReq

val RnHttpPostBlock: RnMethodBuilder.() -> Unit = {
    isSynchronous = false
    isEnabled = true
    setHandler {
        val req = it.asData<RnHttpPostReq>()
        // An empty host falls back to a fixed default.
        val host = req.host.ifEmpty { "service.placeholder.example" }
        val path = req.path
        val request = DataSourceClient.buildRnRequest(host, path)
        val standard = req.standard
        val selectMode = req.selectMode
        val body = req.body
        DataSourceClient.rnPost(request, standard, selectMode, body)
    }
}
