package com.squareup.sqldelight

internal interface d_2 {
  fun I(standalone: Boolean = false, body: h_2.() -> Unit)

  fun <R> x(standalone: Boolean = false, body: g_2<R>.() -> R): R

  abstract class b_2 : f_2 {
    /**
     * Captured at construction, so the owning thread is whichever thread created this object.
     */
    val a = Thread.currentThread().id
    val b: MutableList<() -> Unit> = ArrayList()
    val c: MutableList<() -> Unit> = ArrayList()
    /**
     * A linked map keeps entries in insertion order.
     */
    val d: MutableMap<Int, () -> MutableList<Query<*>>> = linkedMapOf()
    var e = false
    var f = true

    override fun a(body: () -> Unit) {
      // The thread check runs before any list changes, so a call from another thread adds nothing.
      c()
      c += body
    }

    override fun b(body: () -> Unit) {
      c()
      b += body
    }

    // Fails when used from a thread other than the one that created this object.
    fun c() {
      check(a == Thread.currentThread().id) {
        """Transaction objects (`TransactionWithReturn` and `TransactionWithoutReturn`) must be used
           |only within the transaction lambda scope.""".trimMargin()
      }
    }

    abstract fun f(): b_2

    abstract fun d(commit: Boolean)

    // Finishes with true only when both flags are set.
    fun e() {
      c()

      d(e && f)
    }
  }
}
