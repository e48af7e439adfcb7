/*
 * Decodes the bundled podcast QR-code mipmap into a Bitmap, synchronously on the caller's thread.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.wehear.R

// 加载播客二维码图片
internal fun CallNativeMethodWithCallBack.loadPodcastBitmap(context: Context): Bitmap {
    return BitmapFactory.decodeResource(context.resources, R.mipmap.icon_qrcode_podcast)
}
