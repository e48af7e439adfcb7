package bundle

import bundleresult.BundleResult
import bundlesource.BundleSource

interface BundleCreator {
    /**
     * params is null when the request has none; null means no bundle is made for it.
     */
    fun createBundle(
        source: BundleSource,
        name: String,
        path: String,
        params: Map<String, String>?
    ): BundleResult?

}
