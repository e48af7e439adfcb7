package bundleresult

/** A bundle made by a BundleCreator. */
interface BundleResult

/** The bundle made for a source's url, with the extras it was asked with. */
class BundleResultImpl(val source: bundlesource.BundleSource, val url: String, val extras: Map<String, String>?) : BundleResult
