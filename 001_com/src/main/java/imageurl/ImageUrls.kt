package imageurl

import app.audio.connect.ImageFormat
import app.webview.WebHelper

// The cover URL helpers of WebHelper in the extension form the React Native view managers call.

fun String.toThumb5Url(): String = WebHelper.toThumb5Url(this)

fun String.toThumb8Url(): String = WebHelper.toThumb8Url(this)

fun String.toThumb9Url(): String = WebHelper.toThumb9Url(this)

fun getPreferredImageFormat(): ImageFormat = WebHelper.preferredImageFormat()

fun String.appendImageFormat(format: ImageFormat): String = WebHelper.appendImageFormat(this, format)
