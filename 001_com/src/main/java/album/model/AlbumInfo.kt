package album.model

/**
 * Settings of the local audio proxy cache, built once by WeHearAudioService and published through
 * CacheDirHolder. [title] is the cache directory; files in it are named by
 * CacheDirHolder.cacheFileName.
 */
class AlbumInfo(
    /** How long a cached file is kept, in ms. */
    val expireTime: Long,
    /** Largest total size of the cache, in bytes. */
    val maxCacheSize: Long,
    /** The cache directory. */
    val title: String,
    val connectTimeout: Int,
    val readTimeout: Int,
    val flag1: Boolean,
    /** Local proxy port, 0 to pick any. */
    val port: Int,
    val flag2: Boolean,
    /** Makes the bundles for URLs the proxy serves (a bundle.BundleCreator); null serves none. */
    val bundleCreator: Any?
)
