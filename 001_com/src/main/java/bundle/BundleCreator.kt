package bundle

import bundleresult.BundleResult
import bundlesource.BundleSource

interface BundleCreator {
    /**
     * params is mutable, so implementations may change the caller's map.
     */
    fun createBundle(
        source: BundleSource,
        name: String,
        path: String,
        params: MutableMap<String, String>
    ): BundleResult

}
