/*
 * Replaces Glide's GlideUrl to InputStream loader with an OkHttp client from a fresh builder
 * carrying a ResponseInterceptor built with the context. Because replace discards earlier loaders
 * for that pair, only the last module to register keeps its client.
 */
package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream
import okhttp3.OkHttpClient

class FastImageResponseGlideModule : LibraryGlideModule() {
  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    super.registerComponents(context, glide, registry)
    // This is a new builder, so settings from any other builder do not apply to this client.
    val builder = OkHttpClient.Builder()
    val interceptor = ResponseInterceptor(context)
    builder.addInterceptor(interceptor)
    val factory = builder.build()
    registry.replace(GlideUrl::class.java,
      InputStream::class.java, OkHttpUrlLoader.Factory(factory))
  }
}
