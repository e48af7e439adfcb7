/*
 * Exposes a React Native module named FastImageView whose preload call takes an array of
 * image-source maps. For each map it builds a source and Glide options with
 * FastImageViewConverter, then asks Glide to fetch the image into its cache without showing it;
 * all of this runs on the UI thread.
 */
package com.tencent.wehear.reactnative.fastimage

import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

class FastImageViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val REACT_CLASS = "FastImageView"
  }

  override fun getName() = REACT_CLASS

  @ReactMethod
  fun preload(array: ReadableArray?) {
      if (array == null) return
      // With no current activity nothing is posted, so the whole preload request is dropped.
      val activity = this.getCurrentActivity()
      activity?.runOnUiThread {
        // The activity is read again inside the posted block because it may be gone by the time
        // the block runs; in that case nothing is preloaded.
        val ctx = this.getCurrentActivity() ?: return@runOnUiThread
        for (index in 0 until array.size()) {
          val map = array.getMap(index)
          val source = FastImageViewConverter.getImageSource(ctx.applicationContext, map)
          with(Glide.with(ctx)) {
            // Base64 data is checked first, then a local resource; any other source is loaded
            // through its glideUrl.
            when {
              source.isBase64Resource() -> load(source.source)
              source.isResource() -> load(source.uri)
              else -> load(source.glideUrl)
            }
          }.apply(FastImageViewConverter.getOptions(ctx, source, map)).preload()
        }
      }
  }
}
