package pk

public class c_2(
    client: ok.e_2,
    request: wk.b_2,
    response: xk.c_2,
    body: ByteArray
) : a_2(client) {
    public val f: ByteArray = body

    public override fun b(): Boolean {
        return true
    }

    override suspend fun f(): hl.d_2 = k4.b_2.a(f)

    /**
     * Runs after f is set, because the property initializers above run first.
     */
    init {
        b = d_2(call = this, a = request)
        c = e_2(a = this, body = f, delegate = response)
    }
}
