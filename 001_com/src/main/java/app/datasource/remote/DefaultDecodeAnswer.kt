/*
 * Wraps an answer unchanged. Decode always yields null, and toString shows only the answer's class
 * name.
 */
package app.datasource.remote

internal class DefaultDecodeAnswer(private val answer: Any) : DecodeAnswer {
    override fun getAnswer(): Any {
        return answer
    }

    override suspend fun decode(): Any? = null

    override fun toString(): String {
        return "DefaultDecodeAnswer(answer=${answer::class.simpleName})"
    }
}
