/*
 * Base fragment for changing the user's avatar or background cover: it offers a picture-source
 * sheet, uploads the chosen image and then updates local user data and the React Native side.
 * showImageSourceDialog hands a promise built from success and fail callbacks to
 * takePictureDirector, and a picked image is then routed by onPictureSourceChosen. An avatar is
 * compressed and uploaded, after which the profile is re-fetched and notifyAvatarChanged writes
 * the new URL; a background cover goes to saveBackgroundCover. All server and local-data steps
 * read the shared userId, which must be set to a positive value first.
 */
package com.tencent.wehear.business.setting

import app.central.getAuthService
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.api.UserProfileApi
import com.facebook.react.bridge.PromiseImpl
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.view.EmptyView
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.fragments.TakePictureDirector
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.ui.dialog.ListBottomSheet
import app.cache.getAppScope
import image.useBitmap
import app.setting.ByteArrayRequestBody
import app.setting.PositionInput
import app.setting.PromiseCancelListener
import app.setting.saveBackgroundCover
import app.setting.syncWxAvatar
import app.setting.TakePictureFailCallback
import app.setting.TakePictureSuccessCallback
import java.io.ByteArrayOutputStream
import app.json.toJsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import app.central.AppLoggers
import lifecycle.FragmentScopes
import app.requireLoginSession
import app.user.UserService

/**
 * 用于编辑头像和背景头图的通用 Fragment 基类。
 *
 * 封装了图片选择、头像/背景图上传及 RN 通知等通用逻辑。
 */
abstract class UserImageEditFragment : WehearFragment() {
    companion object {
        const val zero = 0
    }

    /**
     * Left at 0, notifyAvatarChanged returns before writing anything; getProfile receives it as a
     * string.
     */
    var userId: Long = 0L
    val profileServiceLazy = getAppScope().inject<UserProfileApi>()
    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit getProfileService
     * method; both read the same lazy instance.
     */
    @get:JvmName("profileServiceValue") val profileService: UserProfileApi get() = profileServiceLazy.value

    fun getProfileService(): UserProfileApi {
        return profileServiceLazy.value
    }

    val takePictureDirector = TakePictureDirector(this)

    val avatarSizeDp = 32
    val backgroundCoverSizeDp = 40

    var allowWechatAvatar = true
    var backgroundCover = ""

    var isUploading = false

    /** True while a skin other than the default one (1) is applied; its skin listener sets it. */
    @JvmField
    var nonDefaultSkin = false
    var isEditing = false

    lateinit var emptyView: EmptyView

    open fun updateAllowWechatAvatar(avatar: String) {
        // Example: an avatar URL on avatar-host.example sets this to false, any other URL sets it
        // true; showImageSourceDialog reads it to build its choices.
        allowWechatAvatar = !avatar.contains("avatar-host.example")
    }

    open fun updateBackgroundCover(backgroundCover: String) {
        this.backgroundCover = backgroundCover
    }

    /**
     * 图片来源选择回调
     */
    open fun onPictureSourceChosen(uri: Uri, imageType: PositionInput) {
        when (imageType) {
            PositionInput.User_Avatar -> {
                saveAvatar(uri)
            }

            PositionInput.Background_Cover -> {
                // Launched on the login session's scope with Dispatchers.IO instead of the
                // fragment's scope.
                requireLoginSession().launch(
                    Dispatchers.IO
                ) { saveBackgroundCover(uri) }
            }
        }
    }

    fun saveAvatar(uri: Uri) {
        // requireContext throws if the fragment is detached by the time this runs; the catch below
        // logs that like any other failure.
        requireLoginSession().launch(Dispatchers.IO) {
            try {
                requireContext().contentResolver.openInputStream(uri).use { inputStream ->
                    val originSourceImage = BitmapFactory.decodeStream(inputStream)
                    // 以 JPEG 质量 30 压缩后上传
                    val byteArray = useBitmap(originSourceImage) { bitmap ->
                        val stream = ByteArrayOutputStream()
                        stream.use {
                            // Quality 30 on the 0 to 100 JPEG scale; the bytes are read only after
                            // the stream is closed.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, it)
                        }
                        stream.toByteArray()
                    }
                    // Upload must finish before notifying; an empty URL is still passed on,
                    // because notifyAvatarChanged skips only null.
                    val avatarUrl = uploadAvatar(byteArray)
                    notifyAvatarChanged(avatarUrl)
                }
            } catch (t: Throwable) {
                // Every decode, upload or notify failure ends here, logged only, with nothing
                // returned to the caller.
                AppLoggers.defaultLogger().e(TAG, "saveAvatar", t)
            }
        }
    }

    suspend fun uploadAvatar(bytes: ByteArray): String {
        val body = ByteArrayRequestBody(bytes)
        val result = getProfileService().uploadAvatar(body, "wrtsavatar")
        AppLoggers.defaultLogger().d(TAG, "uploadAvatar:${result.url}")
        // Only a non-empty URL triggers a second profile fetch that refreshes allowWechatAvatar.
        if (result.url.isNotEmpty()) {
            refreshProfile()
        }
        return result.url
    }

    /**
     * 头像/背景图片上传成功后，刷新本地 user 头像信息，并通知 RN eventBus
     */
    suspend fun notifyAvatarChanged(avatarUrl: String?, key: String = "avatar") {
        if (avatarUrl == null) return
        val uid = userId
        if (uid <= 0) return

        // 修改本地数据
        UserService.selectJsonObject(uid)?.let {
            UserService.replaceJson(
                JsonObject(
                    HashMap(it).apply {
                        this[key] = avatarUrl.toJsonPrimitive()
                    }
                )
            )
            getAuthService().reloadAccount()
        }

        // 与 RN 同步信息
        sendRNJSEvent(WRRCTNativeEvent.newProfileDidEditedNotifyEvent(uid))
    }

    /**
     * 刷新服务端头像信息
     */
    suspend fun refreshProfile(): String? {
        val profile = getProfileService().getProfile(userId.toString())
        val newAvatarUrl = profile.userInfo?.avatar
        AppLoggers.defaultLogger().d(TAG, "new avatar:$newAvatarUrl")
        newAvatarUrl?.let {
            // This runs off the main thread, so the field update waits until the fragment is
            // started.
            FragmentScopes.scopeOf(this).launchWhenStarted {
                updateAllowWechatAvatar(it)
            }
        }
        return newAvatarUrl
    }

    /**
     * 刷新服务端背景图信息
     */
    suspend fun refreshBackgroundCover(): String? {
        val profile = getProfileService().getProfile(userId.toString())
        val backgroundCover = profile.userInfo?.backgroundCover
        AppLoggers.defaultLogger().d(TAG, "new backgroundCover:$backgroundCover")
        backgroundCover?.let {
            // Same deferral as refreshProfile, for the cover field.
            FragmentScopes.scopeOf(this).launchWhenStarted {
                updateBackgroundCover(it)
            }
        }
        return backgroundCover
    }

    /**
     * 展示图片来源选择对话框
     */
    fun showImageSourceDialog(imageType: PositionInput) {
        val isBackgroundCover = imageType == PositionInput.Background_Cover
        // The third option, using the WeChat avatar, appears only when allowWechatAvatar is false
        // and an avatar is being edited.
        val choices = if (allowWechatAvatar) {
            arrayOf(
                requireContext().resources.getString(R.string.take_photo),
                requireContext().resources.getString(R.string.select_photo_from_ablum)
            )
        } else if (imageType == PositionInput.User_Avatar) {
            arrayOf(
                requireContext().resources.getString(R.string.take_photo),
                requireContext().resources.getString(R.string.select_photo_from_ablum),
                requireContext().resources.getString(R.string.use_wechat_avatar)
            )
        } else {
            arrayOf(
                requireContext().resources.getString(R.string.take_photo),
                requireContext().resources.getString(R.string.select_photo_from_ablum)
            )
        }

        // One promise is shared by the take and select paths and by the cancel listener.
        val promise = PromiseImpl(
            TakePictureSuccessCallback(this, imageType),
            TakePictureFailCallback(this)
        )
        // A background cover passes 0 with a 4:3 ratio; an avatar passes 1 with a 1:1 ratio.
        val allowCrop = if (isBackgroundCover) 0 else 1
        val ratio = if (isBackgroundCover) 4f / 3f else 1f
        ListBottomSheet(
            requireContext(),
            choices,
            {
                // Choices are matched by their text; anything other than the first two is the
                // WeChat option.
                if (it == choices[0]) {
                    takePictureDirector.takePicture(ratio, allowCrop, promise)
                } else if (it == choices[1]) {
                    takePictureDirector.selectPicture(ratio, allowCrop, promise)
                } else {
                    requireLoginSession().launch { syncWxAvatar() }
                }
            },
            schemeFrameViewModel
        ).apply {
            // Dismissing the sheet hands the same promise to PromiseCancelListener with the value
            // 0.
            setOnCancelListener(
                PromiseCancelListener(promise, 0)
            )
        }.show()
    }
}
