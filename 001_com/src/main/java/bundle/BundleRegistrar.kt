package bundle

/** The bundle creator the audio proxy asks for bundles; none until the audio service registers one. */
object BundleRegistry {
    @Volatile
    var creator: BundleCreator? = null
}

/** Registers creator (a BundleCreator, or null for none) with the audio proxy. */
fun BundleRegistrar(creator: Any?) {
    BundleRegistry.creator = creator as? BundleCreator
}
