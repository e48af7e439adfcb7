/*
 * Holds a lazily created singleton whose init forwards to run, which does nothing, and whose
 * interceptor getter always returns null.
 */
package com.tencent.wehear.module.starter

import android.app.Application
import androidx.annotation.Keep
import okhttp3.Interceptor

@Keep
class FlipperStarter private constructor() {

    companion object {
        val instance by lazy {
            FlipperStarter()
        }
    }

    fun init(application: Application) {
        run(application)
    }

    @Keep
    private fun run(application: Application) {
    }

    @get:Keep
    val interceptor: Interceptor? get() =
        null
}
