package imageload

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

/**
 * A network image address with the request headers it is fetched with; Glide keys its caches by
 * the address.
 */
class ImageUrl(url: String, headers: Headers = Headers.DEFAULT) : GlideUrl(url, headers)
