package scheme

/**
 * The scheme a push deep link brought, held until the launch report takes it.
 */
object PendingScheme {
    @Volatile
    var pendingScheme: String? = null
}
