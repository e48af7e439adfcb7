/*
 * Asks a fragment for storage permission and shares a bitmap through the system chooser.
 * requestPermission registers a lifecycle observer that forwards matching result events to the
 * callback, and only then launches the permission request, so the observer is already in place
 * when the request starts. shareImage writes the bitmap into the external cache folder under a
 * timestamp name and hands a readable Uri to whichever app the user picks, reporting only whether
 * the steps ran without throwing.
 */
package app.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.overlay.ToggleState
import com.tencent.wehear.combo.arch.ComboFragment
import com.tencent.wehear.combo.bus.OneLifecycleEventObserver
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    fun requestPermission(fragment: Fragment, callback: ActivityResultCallback<Map<String, Boolean>>) {
        // Nothing happens for any other fragment type or for a fragment that is not resumed, and
        // in that case the callback is never called.
        if (fragment is ComboFragment) {
            if (fragment.isResumed) {
                fragment.viewLifecycleOwner.lifecycle.addObserver(OneLifecycleEventObserver(
                    ToggleState::class.java,
                    {
                        // Only events whose version equals this fragment's uniqueId reach the
                        // callback, with their flags as the grant map; events carrying another id
                        // are dropped.
                        if (it.version == fragment.uniqueId) {
                            callback.onActivityResult(it.flags)
                        }
                    })
                )

                fragment.writeStoragePermission.launch()
            }
        }
    }

    /** requestPermission under the name the album share screen calls. */
    fun launchRequest(fragment: Fragment, callback: ActivityResultCallback<Map<String, Boolean>>) =
        requestPermission(fragment, callback)

    /**
     * 分享图片,保存到cache文件夹中
     */
    fun shareImage(context: Context, bitmap: Bitmap, format: Bitmap.CompressFormat): Boolean {
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
        }

        try {
            // 保存到cache文件夹中
            val imgPath = File(context.externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
            val fos = FileOutputStream(imgPath)
            // Quality 100 is the highest setting, and PNG ignores the quality value.
            bitmap.compress(format, 100, fos)
            fos.close()
            // From API 24 a file Uri cannot be exposed to other apps, so a FileProvider content
            // Uri with a read grant is used; its authority must match a provider declared as
            // packageName.fileprovider.
            val uri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    imgPath,
                ).also {
                    share.setDataAndType(it, "image/*")
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                Uri.fromFile(imgPath)
            }
            share.putExtra(Intent.EXTRA_STREAM, uri)
            val chooser = Intent.createChooser(share, "Share Image")
            // The chooser starts only when some activity can handle the intent, yet true is
            // returned either way.
            if (share.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
            }
            return true
        }

        catch (e:Throwable) {
            // Any failure while writing the file or building the intent makes the method return
            // false.
            return false
        }
    }

}
