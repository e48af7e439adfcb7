package com.tencent.wehear.reactnative.fastimage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.PorterDuff
import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The JS component "FastImageView": an image view that Glide fills from the source prop.
 */
class FastImageViewManager : SimpleViewManager<FastImageViewWithUrl>() {

    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): FastImageViewWithUrl {
        return FastImageViewWithUrl(reactContext)
    }

    @ReactProp(name = "source")
    fun setSource(view: FastImageViewWithUrl, source: ReadableMap?) {
        // Glide.with throws for a destroyed activity, so nothing is loaded without a live one.
        val activity = getActivityFromContext(view.context) ?: return
        if (isActivityDestroyed(activity)) {
            return
        }
        val imageSource = FastImageViewConverter.getImageSource(view.context, source)
        view.glideUrl = imageSource.glideUrl
        val requests = Glide.with(activity)
        if (imageSource.source.isEmpty()) {
            // An empty source clears what earlier props showed.
            requests.clear(view)
            view.setImageDrawable(null)
            return
        }
        val request = when {
            imageSource.isBase64Resource() -> requests.load(imageSource.source)
            imageSource.isResource() -> requests.load(imageSource.uri)
            else -> requests.load(imageSource.glideUrl)
        }
        request.apply(FastImageViewConverter.getOptions(activity, imageSource, source)).into(view)
    }

    @ReactProp(name = "resizeMode")
    fun setResizeMode(view: FastImageViewWithUrl, resizeMode: String?) {
        view.scaleType = FastImageViewConverter.getScaleType(resizeMode)
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(view: FastImageViewWithUrl, color: Int?) {
        if (color == null) {
            view.clearColorFilter()
        } else {
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onDropViewInstance(view: FastImageViewWithUrl) {
        super.onDropViewInstance(view)
        val activity = getActivityFromContext(view.context) ?: return
        if (isActivityDestroyed(activity)) {
            return
        }
        Glide.with(activity).clear(view)
        view.glideUrl = null
    }

    companion object {
        const val REACT_CLASS = "FastImageView"

        /**
         * The activity a view's context belongs to: React's themed context knows its current
         * activity, other wrappers are unwrapped down to one.
         */
        @JvmStatic
        fun getActivityFromContext(context: Context): Activity? {
            var current: Context? = context
            while (current != null) {
                if (current is Activity) return current
                if (current is ThemedReactContext) return current.currentActivity
                current = (current as? ContextWrapper)?.baseContext
            }
            return null
        }

        @JvmStatic
        fun isActivityDestroyed(activity: Activity): Boolean {
            return activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations
        }
    }
}
