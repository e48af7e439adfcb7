/*
 * A unit of work started by calling the suspending execute.
 */
package app.sync.update

interface SuspendTask<L> {
    suspend fun execute()
}
