/*
 * Creates an engine by applying the caller's block to a fresh c_2, then passing it to d_2.
 */
package sk

public object a_2 : io.ktor.client.engine.HttpClientEngineFactory<c_2> {
    override fun create(block: c_2.() -> Unit): io.ktor.client.engine.HttpClientEngine {
        val config = c_2()
        config.block()
        return d_2(config)
    }
}
