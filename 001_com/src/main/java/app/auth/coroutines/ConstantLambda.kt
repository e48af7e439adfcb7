package app.auth.coroutines

/**
 * Ignores both arguments and always returns the value it was constructed with.
 */
class ConstantLambda(val value: Any?) : (zq.a_2, wq.a_2) -> Any? {
    override fun invoke(scope: zq.a_2, parameters: wq.a_2): Any? = value
}
