@file:JvmName("b_2")

package pk

import app.util2.D

// Reads the whole response body into memory and wraps it in a call that can be received again
public suspend fun a_2.a(): a_2 {
    val byteBuffer = d().c().a().D()
    // The new call keeps the original client, request and response.
    return c_2(a_5, c(), d(), byteBuffer)
}
