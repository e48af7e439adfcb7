package app.track

import android.net.Uri

/** The tag links of the lyrics page go by this name. */
typealias DataAppendTagUrls = AppendedUrl

class AppendedUrl(
    val key: String,
    url: String?,
    value: String?,
) {
    // Appends the value as a query part; a missing url or value leaves the url unchanged
    val url = when {
        url.isNullOrEmpty() || value.isNullOrEmpty() -> url
        Uri.parse(url).queryParameterNames.isEmpty() -> {
            when {
                // A trailing "?" already separates, so "a?" plus "x=1" gives "a?x=1".
                url.endsWith("?") -> "$url$value"
                else -> "$url?$value"
            }
        }
        else -> "$url&$value"
    }
}
