package app.image

/**
 * Default success callback: the saved path is ignored.
 */
internal object NoopStringAction: (String) -> Unit {
    override fun invoke(str: String) {

    }
}
