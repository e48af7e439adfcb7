/*
 * Serves one picture request at a time for a fragment: either picking an image from the gallery or
 * taking one with the camera after a camera permission request, optionally followed by a crop
 * step. The outcome settles a bridge Promise with a URI string, null, or an error code. The public
 * entry points store the promise, mask type and ratio in shared fields that the activity-result
 * callbacks read later. A non-null mask type routes the picture through the crop launcher;
 * otherwise the picked or captured URI resolves the promise directly. All launchers are registered
 * in the constructor, so the director must be built early in the fragment's lifecycle, as
 * activity-result registration requires.
 */
package com.tencent.wehear.reactnative.fragments

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import app.activity.LogTagOwner
import app.activity.PermissionLauncher
import app.central.AppLoggers
import app.imageselect.ClipImageContract
import app.imageselect.ClipImageInput
import app.imageselect.ImageSelectContract
import app.imageselect.ImageSelectInput
import app.recorder.ToastUtil
import com.facebook.react.bridge.Promise
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TakePictureDirector(val fragment: WehearFragment) : LogTagOwner {
    /**
     * Promise of the request in progress; each final callback settles it and resets it to null, so
     * a repeated callback does nothing.
     */
    private var currentTakePicturePromise: Promise? = null
    /**
     * Null skips cropping, so the picture URI resolves the promise unchanged.
     */
    private var currentMaskType: Int? = null
    /**
     * Remembered before the camera launches because the TakePicture result only reports success,
     * not where the file is.
     */
    private var currentPictureUri: Uri? = null
    /**
     * Aspect ratio handed to the crop screen; defaults to 1.
     */
    private var currentRatio: Float = 1f

    private val takePictureLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) {
            onTakePictureResult(it)
        }
    private val takePicturePermissionLauncher = PermissionLauncher(fragment, "用于拍摄头像与封面照片") {
        onTakePicturePermissionResult(it)
    }
    private val selectPictureLauncher =
        fragment.registerForActivityResult(ImageSelectContract()) { onSelectPictureResult(it) }

    private val clipPictureLauncher =
        fragment.registerForActivityResult(ClipImageContract()) { onClipPictureResult(it) }

    private fun clipPicture(uri: Uri, maskType: Int) {
        AppLoggers.defaultLogger.d(TAG, "clip picture ${uri}")
        clipPictureLauncher.launch(ClipImageInput(currentRatio, maskType, uri))
    }

    private fun onClipPictureResult(uri: Uri?) {
        if (uri != null) {
            currentTakePicturePromise?.resolve(uri.toString())
        } else {
            // Code -3 marks a crop failure, apart from -2 for capture and -1 for camera start.
            currentTakePicturePromise?.reject("-3", "裁剪失败")
        }
        currentTakePicturePromise = null
    }

    /**
     * Creates an empty file named JPEG_yyyyMMdd_HHmmss_ plus a random suffix and .jpg in
     * cache/images; returns null if creation throws.
     */
    private fun createImageFile(context: Context): File? {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

        val cacheDir = File(context.cacheDir, "images")
        // The result is ignored; if the folder is still missing, createTempFile throws and the
        // method returns null.
        cacheDir.mkdirs()

        return try {
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", cacheDir)
        } catch (e: IOException) {
            null
        }
    }

    private fun launchTakePicture(): Boolean {
        val context = fragment.context ?: return false
        val imageFile = createImageFile(context)
        return if (imageFile != null) {
            // The camera app writes through a content URI whose authority is the package name plus
            // ".fileprovider", which must match the app's declared provider.
            val pictureUri = FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider", imageFile
            )
            currentPictureUri = pictureUri
            takePictureLauncher.launch(pictureUri)
            true
        } else {
            false
        }
    }

    private fun onSelectPictureResult(list: List<ImageItemViewModule>) {
        // With nothing selected the promise resolves with null instead of rejecting.
        if (list.isNotEmpty()) {
            val imageItemViewModule = list[0]
            // Only the first item is used; with a mask type the promise stays open until the crop
            // result arrives.
            currentMaskType?.let { clipPicture(imageItemViewModule.uri, it) } ?: kotlin.run {
                currentTakePicturePromise?.resolve(imageItemViewModule.uri.toString())
                currentTakePicturePromise = null
            }
        } else {
            currentTakePicturePromise?.resolve(null)
            currentTakePicturePromise = null
        }
    }

    private fun onTakePictureResult(b: Boolean) {
        val pUri = currentPictureUri
        // Success needs both the camera's flag and a stored URI; otherwise the request rejects
        // with -2.
        if (b && pUri != null) {
            currentMaskType?.let { clipPicture(pUri, it) } ?: kotlin.run {
                currentTakePicturePromise?.resolve(pUri.toString())
                currentTakePicturePromise = null
            }
        } else {
            currentTakePicturePromise?.reject("-2", "拍照失败")
            currentTakePicturePromise = null
        }
    }

    private fun onTakePicturePermissionResult(b: Boolean) {
        // Reaches the error path when permission is denied or when no context or file is available
        // to launch the camera.
        if (b && launchTakePicture()) return
        val permissionTip = fragment.getString(R.string.take_photo_camera_permission_denied)
        ToastUtil.show(permissionTip)

        currentTakePicturePromise?.reject("-1", "启动摄像头失败")
        currentTakePicturePromise = null
    }

    fun selectPicture(ratio: Float, maskType: Int?, promise: Promise) {
        currentTakePicturePromise = promise
        currentMaskType = maskType
        currentRatio = ratio
        selectPictureLauncher.launch(ImageSelectInput(arrayListOf(), true))
    }

    fun takePicture(ratio: Float, maskType: Int?, promise: Promise) {
        currentTakePicturePromise = promise
        currentMaskType = maskType
        currentRatio = ratio
        // The camera starts once the permission is granted, in onTakePicturePermissionResult.
        takePicturePermissionLauncher.requestPermission(Manifest.permission.CAMERA)
    }
}
