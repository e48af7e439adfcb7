/*
 * Keeps an AccountManager in a private property; it is built once as a Koin single.
 */
package app.pay

import app.central.AccountManager
import com.squareup.moshi.Moshi

internal class PayAuthProvider(private val authService: AccountManager, moshi: Moshi)
