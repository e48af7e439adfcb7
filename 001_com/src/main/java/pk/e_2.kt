package pk

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

public class e_2(
    public val a: c_2,
    body: ByteArray,
    delegate: xk.c_2
) : xk.c_2() {
    public val b: CompletableJob = Job()

    /**
     * These values are read from the delegate once, at construction, not on each access.
     */
    public val c: al.u_2 = delegate.g()
    public val d: al.t_2 = delegate.h()
    public val e: el.b_2 = delegate.d()
    public val f: el.b_2 = delegate.f()
    public val g: al.j_2 = delegate.a()
    public val h: CoroutineContext = delegate.e().plus(b)
    /**
     * The body reader is built from the stored bytes, not from the delegate.
     */
    public val i: hl.d_2 = k4.b_2.a(body)

    override fun a(): al.j_2 = g
    override fun b(): a_2 = a
    override fun c(): hl.d_2 = i
    override fun d(): el.b_2 = e
    override fun e(): CoroutineContext = h
    override fun f(): el.b_2 = f
    override fun g(): al.u_2 = c
    override fun h(): al.t_2 = d
}
