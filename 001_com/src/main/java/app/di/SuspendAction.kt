package app.di

/**
 * An action that runs in a suspend context.
 */
interface SuspendAction {
    /**
     * Called from a coroutine and may suspend until its work completes.
     */
    suspend fun execute()
}
