package app.central

object WorkConstraints {
    init {
        // The instance itself is not kept.
        androidx.work.ContentUriTriggers()
    }

    /**
     * Built once along with the object and shared by every caller.
     */
    val unmeteredRequest =
        androidx.work.Constraints.Builder().apply {
            setRequiredNetworkType(androidx.work.NetworkType.UNMETERED)
        }
}
