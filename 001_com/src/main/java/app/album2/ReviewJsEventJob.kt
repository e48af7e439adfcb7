/*
 * Declares an internal suspending job whose body performs no work.
 */
package app.album2

internal suspend fun reviewJsEventJob() {

}
