package bundleresult

/** A bundle made by a BundleCreator. */
interface BundleResult
