/*
 * Inside the login scope, binds MemberRepository to a PayServiceImpl and PayApi to the session
 * Retrofit proxy, both without qualifiers.
 */
package app.pay

import app.central.MemberRepository
import org.koin.dsl.ScopeDSL

internal class PayRegistration private constructor() : Function1<ScopeDSL, Unit> {
    companion object {
        val instance: PayRegistration = PayRegistration()
    }

    override
    fun invoke(`$this$scope`: ScopeDSL) {
        `$this$scope`.scoped<MemberRepository>(null, PayServiceDefinition.instance)
        `$this$scope`.scoped<PayApi>(null, PayApiDefinition.instance)
    }
}
