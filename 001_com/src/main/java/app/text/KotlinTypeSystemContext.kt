/*
 * Holds a singleton that maps integer input codes to readable names and implements ho.a_2, passing
 * nearly every member straight to the interface's default body. The few members with their own
 * bodies either test an argument's runtime class, chain other members of this same object, or
 * return a fixed null, so the chained ones take on whatever the forwarded defaults return.
 */
package app.text

object KotlinTypeSystemContext : ho.a_2 {

    @JvmStatic
    fun inputTypeName(type: Int): String = when {
        type.sameInputCode(2) -> "Ascii"
        type.sameInputCode(3) -> "Number"
        type.sameInputCode(4) -> "Phone"
        type.sameInputCode(5) -> "Uri"
        type.sameInputCode(6) -> "Email"
        type.sameInputCode(7) -> "Password"
        type.sameInputCode(8) -> "NumberPassword"
        type.sameInputCode(9) -> "Decimal"
        type.sameInputCode(1) -> "Text"
        else -> "Invalid"
    }

    /**
     * Forwards to the interface default unchanged; the members below that call super follow the
     * same pattern and add no behaviour of their own.
     */
    override fun A(type: jo.i_2) = super.A(type)

    override fun B(type: jo.i_2) = super.B(type)

    override fun C(constructor: jo.n_2, index: Int) = super.C(constructor, index)

    override fun D(typeVariable: jo.o_2) = super.D(typeVariable)

    override fun E(typeParameter: jo.c_2) = super.E(typeParameter)

    override fun F(type: jo.k_2, index: Int) = super.F(type, index)

    override fun G(type: jo.k_2) = super.G(type)

    override fun H(type: jo.i_2) = super.H(type)

    override fun I(constructor: jo.n_2) = super.I(constructor)

    override fun J(typeProjection: jo.m_2) = super.J(typeProjection)

    override fun K(type: jo.i_2) = super.K(type)

    override fun L(constructor: jo.n_2) = super.L(constructor)

    override fun M(type: jo.k_2) = super.M(type)

    override fun N(type: jo.i_2, index: Int) = super.N(type, index)

    override fun O(type: jo.k_2) = super.O(type)

    override fun P(type: jo.i_2) = super.P(type)

    override fun Q(constructor: jo.n_2) = super.Q(constructor)

    /**
     * Decides only by runtime class: true exactly when the argument is an instance of `in`.i_2,
     * without consulting the default.
     */
    override fun R(receiver: jo.i_2): Boolean {
        return receiver is `in`.i_2
    }

    override fun S(type: jo.i_2) = super.S(type)

    override fun T(typeVariable: jo.o_2) = super.T(typeVariable)

    override fun U(type1: jo.k_2, type2: jo.k_2) = super.U(type1, type2)

    override fun V(typeParameter: jo.r_2) = super.V(typeParameter)

    override fun W(types: List<jo.i_2>) = super.W(types)

    override fun X(constructor: jo.n_2) = super.X(constructor)

    /**
     * Likewise true only when the argument is an instance of un.a_2.
     */
    override fun Y(receiver: jo.d_2): Boolean {
        return receiver is un.a_2
    }

    override fun Z(typeArgument: jo.g_2) = super.Z(typeArgument)

    override fun a(type: jo.i_2) = super.a(type)

    /**
     * Chains two members of this object, handing f's result for the receiver to L, so a change to
     * either f or L changes this answer.
     */
    override fun a0(receiver: jo.k_2): Boolean {
        return L(f(receiver))
    }

    override fun b(typeArgument: jo.g_2) = super.b(typeArgument)

    override fun b0(type: jo.k_2, status: jo.b_2) = super.b0(type, status)

    override fun c(type: jo.k_2) = super.c(type)

    override fun c0(type: jo.i_2) = super.c0(type)

    override fun d(type: jo.k_2, b: Boolean) = super.d(type, b)

    override fun d0(type: jo.i_2) = super.d0(type)

    override fun e(typeArgument: jo.g_2) = super.e(typeArgument)

    override fun e0(type: jo.k_2) = super.e0(type)

    override fun f(type: jo.k_2) = super.f(type)

    override fun f0(typeProjection: jo.e_2) = super.f0(typeProjection)

    override fun g(constructor: jo.n_2) = super.g(constructor)

    override fun g0(type: jo.d_2) = super.g0(type)

    override fun h(constructor: jo.n_2) = super.h(constructor)

    override fun h0(type: jo.i_2) = super.h0(type)

    override fun i(typeVariable: jo.o_2, constructor: jo.n_2) = super.i(typeVariable, constructor)

    override fun i0(type: jo.i_2) = super.i0(type)

    override fun j(typeProjection: jo.m_2) = super.j(typeProjection)

    override fun j0(typeProjection: jo.m_2) = super.j0(typeProjection)

    override fun k(constructor: jo.n_2) = super.k(constructor)

    override fun k0(type: jo.k_2) = super.k0(type)

    override fun l(type: jo.k_2) = super.l(type)

    /**
     * Same chain as a0 but ending in X instead of L.
     */
    override fun l0(receiver: jo.k_2): Boolean {
        return X(f(receiver))
    }

    override fun m(constructor: jo.n_2) = super.m(constructor)

    override fun m0(type: jo.k_2) = super.m0(type)

    override fun n(type: jo.i_2) = super.n(type)

    override fun n0(arguments: jo.l_2, index: Int) = super.n0(arguments, index)

    /**
     * Takes a(receiver) when it is non-null and otherwise falls back to K(receiver), which is
     * evaluated only in that case, then passes the chosen value to f.
     */
    override fun o(receiver: jo.i_2) = f(a(receiver) ?: K(receiver))

    override fun o0(type: jo.d_2) = super.o0(type)

    override fun p(constructor: jo.n_2) = super.p(constructor)

    override fun p0(type: jo.i_2) = super.p0(type)

    override fun q(type1: jo.k_2, type2: jo.k_2) = super.q(type1, type2)

    override fun q0(constructor1: jo.n_2, constructor2: jo.n_2) = super.q0(constructor1, constructor2)

    override fun r(type: jo.d_2) = super.r(type)

    override fun r0(type: jo.d_2) = super.r0(type)

    override fun s(type: jo.i_2) = super.s(type)

    override fun s0(arguments: jo.l_2) = super.s0(arguments)

    override fun t(type: jo.i_2) = super.t(type)

    override fun t0(type: jo.i_2) = super.t0(type)

    override fun u(type: jo.i_2, b: Boolean) = super.u(type, b)

    override fun v(type: jo.k_2) = super.v(type)

    override fun w(constructor: jo.n_2) = super.w(constructor)

    override fun x(constructor: jo.n_2) = super.x(constructor)

    /**
     * Returns null for every argument, so callers never get a list from this object.
     */
    override fun y(receiver: jo.k_2, constructor: jo.n_2): List<jo.k_2>? {
        return null
    }

    override fun z(type: jo.i_2) = super.z(type)

    /**
     * Plain equality test used by the inputTypeName branches, written as an extension so it reads
     * on the Int being checked.
     */
    @JvmStatic
    fun Int.sameInputCode(value: Int) = this == value

}
