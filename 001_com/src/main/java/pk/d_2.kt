package pk

/**
 * Every member is forwarded unchanged to the wrapped request a.
 */
public class d_2(
    call: c_2,
    public val a: wk.b_2
) : wk.b_2 {
    override fun R(): cl.b_2 = a.R()
    override fun a(): al.j_2 = a.a()
    override fun e(): kotlin.coroutines.CoroutineContext = a.e()
    override val content: bl.a_2 get() = a.content
    override val method: al.s_2 get() = a.method
    override val url: al.f0_2 get() = a.url
}
