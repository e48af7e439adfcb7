/*
 * Acts as a click handler that crops the image shown in the clip layout and hands it back to the
 * caller. It renders zoomImageView into a bitmap of the view's own size and cuts out the area
 * inside its padding. It writes that crop as a JPEG into the app's pictures directory. On success
 * it sets the file's URI as the activity result, then finishes.
 */
package app.setting

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.View
import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.business.setting.ClipImageActivity
import com.tencent.wehear.util.clipimage.ClipImageLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClipImageSaver(private val activity: ClipImageActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val clipBitmap = activity.layout.clipImageLayout.run {
            val bitmapWidth = zoomImageView.width
            val bitmapHeight = zoomImageView.height
            Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888).apply {
                zoomImageView.draw(Canvas(this))
            }
        }.let { bitmap ->
            bitmap.run {
                with(activity.layout.clipImageLayout) {
                    // The crop starts at the padding. Its width is the view width minus both
                    // horizontal paddings, and its height is that width divided by ratio: width
                    // 1080, padding 40 and ratio 2 give a 1000 by 500 crop.
                    val croppedBmp = Bitmap.createBitmap(bitmap,
                        zoomImageView.horizontalPadding,
                        zoomImageView.verticalPadding,
                        zoomImageView.width - zoomImageView.horizontalPadding * 2,
                        ((zoomImageView.width - zoomImageView.horizontalPadding * 2) / zoomImageView.ratio).toInt())
                    croppedBmp
                }
            }
        }
        // 获取外部存储目录
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // 创建保存图片文件名
        @SuppressLint("SimpleDateFormat") val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
        try {
            file.outputStream().use {
                clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            val data = Intent()
            // Only reached after compression succeeds; on failure the error is logged and no
            // result is set.
            data.putExtra("output_uri", Uri.fromFile(file))
            activity.setResult(RESULT_OK, data)
        }catch (e:Throwable){
            AppLoggers.defaultLogger.e(LogTagOwner.defaultTag(activity),"compress $file", e)
        }finally {
            // The cropped bitmap is released and the activity finishes whether or not writing
            // succeeded.
            clipBitmap.recycle()
            activity.finish()
        }

    }
}
