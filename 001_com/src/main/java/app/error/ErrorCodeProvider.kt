/*
 * Contract for objects that expose an integer error code.
 */
package app.error

interface ErrorCodeProvider {
    val errorCode: Int
}
