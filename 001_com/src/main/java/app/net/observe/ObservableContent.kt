package app.net.observe

import al.j_2
import bl.a_2
import hl.k_2
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext as f_2

class ObservableContent(
    val delegate: a_2,
    val callContext: f_2,
    val progressListener: suspend (Long, Long) -> Unit,
) : a_2.c_2() {
    /**
     * Resolved once at construction, according to the delegate's subtype.
     */
    private val body: hl.d_2 = when (delegate) {
        is a_2.a_3 -> k4.b_2.a(delegate.d())
        is a_2.c_2 -> delegate.d()
        is a_2.d_2 -> k_2.a(GlobalScope, callContext, true) {
            delegate.d(C())
        }.b
        is a_2.b_2 -> hl.d_2.a_5.a()
    }

    override fun a(): Long? = delegate.a()

    override fun b(): al.c_2 {
        return delegate.b()
    }

    override fun c(): j_2 {
        return delegate.c()
    }

    /**
     * Each call wraps the same body, using a() as the total length for progressListener.
     */
    override fun d(): hl.d_2 {
        return yk.a_2.a(body, callContext, a(), progressListener)
    }
}
