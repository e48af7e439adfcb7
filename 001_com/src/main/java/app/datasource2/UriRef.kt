package app.datasource2

import android.net.Uri

/**
 * Holds a Uri together with its string form, which is computed once at construction.
 */
class UriRef(val uri: Uri) {

    val uriString: String = uri.toString()
    override fun toString(): String {
        return uri.toString()
    }
}
