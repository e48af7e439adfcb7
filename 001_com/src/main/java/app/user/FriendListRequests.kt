package app.user

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import app.network.NetworkHelper

/**
 * The init block runs once, on first access to this object, so both URLs are built only then.
 */
object FriendListRequests {

    init {
        // Friend list URLs for type 0 and type 1; the built URLs are not kept.
        URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
            encodedPath = "/friend/list"
            NetworkHelper.addParameter(this, "type", 0)
        }.build()
        URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
            encodedPath = "/friend/list"
            NetworkHelper.addParameter(this, "type", 1)
        }.build()
    }
}
