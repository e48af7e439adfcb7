package app.unlock

internal object ClearUnlockState : () -> Unit {
    override fun invoke() {
        // Drops the bottomSheet reference; repeated calls are harmless.
        bottomSheet = null
    }

}

/** The unlock flow's open login sheet; null while none is showing, so only one opens at a time. */
internal var bottomSheet: android.app.Dialog? = null
