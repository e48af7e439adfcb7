package app.unlock

internal object ClearUnlockState : () -> Unit {
    override fun invoke() {
        // Drops the bottomSheet reference; repeated calls are harmless.
        bottomSheet = null
    }

}
