/*
 * After b_2's same-thread check, a appends to b_2.c and b to b_2.b.
 */
package com.squareup.sqldelight

internal class i_2<R>(
  private val a: d_2.b_2
) : h_2, g_2<R> {
  override fun a(body: () -> Unit) {
    a.c()
    a.c += body
  }

  override fun b(body: () -> Unit) {
    a.c()
    a.b += body
  }

}
