package bundlesource

/** What asked for a bundle (handed to BundleCreator.createBundle). */
interface BundleSource
