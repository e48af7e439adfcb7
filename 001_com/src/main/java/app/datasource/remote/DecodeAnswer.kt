/*
 * Contract for a result that exposes a raw answer and a suspending decode.
 */
package app.datasource.remote

internal interface DecodeAnswer {
    fun getAnswer(): Any

    suspend fun decode(): Any?
}
