package resource

/** The load states a result.Resource carries in its state field. */
object LoadStatus {
    /** Loading; no value yet, or the previous one. */
    const val LOADING = 1

    /** A local value, while the remote load is still running. */
    const val LOCAL = 2

    /** Finished; the value is final, and error or code tell whether it failed. */
    const val SUCCESS = 3
}
