package sk

public object a_2 : rk.i_2<c_2> {
    /**
     * Each call builds a fresh c_2, applies block, then wraps it in d_2.
     */
    override fun a(block: c_2.() -> Unit): rk.a_2 {
        val config = c_2()
        config.block()
        return d_2(config)
    }
}
