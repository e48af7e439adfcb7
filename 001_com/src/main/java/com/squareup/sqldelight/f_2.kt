/*
 * Registers no-argument callbacks through two methods; d_2.b_2 and i_2 implement it.
 */
package com.squareup.sqldelight

interface f_2 {
  fun a(body: () -> Unit)

  fun b(body: () -> Unit)
}
