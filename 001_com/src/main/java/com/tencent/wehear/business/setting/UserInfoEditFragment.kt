/*
 * Lets the signed-in user edit avatar, background cover, name and signature, building on the image
 * picking inherited from UserImageEditFragment. onCreateView inflates the binding, adds cancel and
 * save buttons to the top bar, and makes taps on the avatar or cover open the image source dialog
 * for that position. A picked image comes back through onPictureSourceChosen, which previews it
 * and keeps its Uri in a pending field. onViewCreated then fills the views from the current login
 * state. The update methods need binding, so they must not run before onCreateView has set it.
 */
package com.tencent.wehear.business.setting

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import app.setting.Color05SkinAction
import app.setting.PositionInput
import app.setting.SkinColorApplier
import app.setting.UserInfoBackClickAction
import app.setting.UserInfoSaveClickAction
import app.ui.binding.UserInfoEditBinding
import app.activity.ByteLengthFilter
import app.topbar.TopBarScrollUtils
import app.ui.dispatch.ThemeApplier
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.onClick

class UserInfoEditFragment : UserImageEditFragment() {

    lateinit var binding: UserInfoEditBinding

    /**
     * Null until onPictureSourceChosen receives an avatar pick; a later pick replaces it. The
     * background field below follows the same rule for cover picks.
     */
    var pendingAvatarUri: Uri? = null
    var pendingBackgroundUri: Uri? = null


    override fun updateAllowWechatAvatar(avatar: String) {
        // Image callbacks can arrive after the fragment is detached, when requireContext would
        // throw. In that case the call is dropped and the superclass is not told either.
        if (!isAdded || context == null) {
            return
        }
        Glide.with(requireContext()).load(avatar)
            .placeholder(R.drawable.icon_me_user_avatar)
            .fallback(R.drawable.icon_me_user_avatar)
            .into(binding.avatar)
        super.updateAllowWechatAvatar(avatar)
    }

    override fun updateBackgroundCover(backgroundCover: String) {
        if (!isAdded || context == null) {
            return
        }
        // The field is stored before the blank check, so a blank cover still replaces the previous
        // value. Only the image load and the superclass call are skipped.
        this.backgroundCover = backgroundCover
        binding.backgroundCover.radius = dip(4)
        if (backgroundCover.isBlank()) {
            return
        }
        // A dark placeholder is used while isUploading is true and a light one otherwise.
        val placeholderRes = if (isUploading) {
            R.mipmap.img_empty_black
        } else {
            R.mipmap.img_empty_white
        }
        Glide.with(requireContext())
            .load(backgroundCover)
            .placeholder(placeholderRes)
            .into(binding.backgroundCover)
        super.updateBackgroundCover(backgroundCover)
    }

    override fun onPictureSourceChosen(uri: Uri, source: PositionInput) {
        if (!isAdded || context == null) {
            return
        }
        // The local Uri is previewed at once in the matching view, using the same placeholder
        // rules as the remote loads above.
        when (source) {
            PositionInput.User_Avatar -> {
                pendingAvatarUri = uri
                Glide.with(requireContext()).load(uri)
                    .placeholder(R.drawable.icon_me_user_avatar)
                    .fallback(R.drawable.icon_me_user_avatar)
                    .into(binding.avatar)
            }
            PositionInput.Background_Cover -> {
                pendingBackgroundUri = uri
                val placeholderRes = if (isUploading) {
                    R.mipmap.img_empty_black
                } else {
                    R.mipmap.img_empty_white
                }
                Glide.with(requireContext()).load(uri)
                    .placeholder(placeholderRes)
                    .into(binding.backgroundCover)
            }
        }
    }
    override fun onCreateView(): View {
        binding = UserInfoEditBinding.inflate(layoutInflater)
        val topBar = binding.topbar
        // The caller may pass a "title" argument; a null or empty value falls back to the built-in
        // title.
        val title = arguments?.getString("title")
        topBar.setTitle(if (title.isNullOrEmpty()) "编辑个人信息" else title)
        val cancelButton = topBar.addLeftTextButton("取消", View.generateViewId())
        cancelButton.onClick(block = UserInfoBackClickAction(this))
        cancelButton.setTextColor(cancelButton.resources.getColor(R.color.wh_skin_support_color_05))
        cancelButton.skin(false, Color05SkinAction)
        val saveButton = topBar.addRightTextButton("保存", View.generateViewId())
        saveButton.onClick(block = UserInfoSaveClickAction(this))
        saveButton.setTextColor(saveButton.resources.getColor(R.color.wh_skin_support_color_17))
        saveButton.skin(false, SkinColorApplier)
        TopBarScrollUtils.applyAlpha(topBar, 0f, true)
        TopBarScrollUtils.bindSkin(topBar, true)

        binding.name.filters = arrayOf(ByteLengthFilter(avatarSizeDp))
        binding.signature.filters = arrayOf(ByteLengthFilter(backgroundCoverSizeDp))

        binding.avatar.setChangeAlphaWhenPress(true)
        // Each tap opens the image source dialog tagged with its position, which decides which
        // view onPictureSourceChosen updates.
        binding.avatar.onClick {
            showImageSourceDialog(PositionInput.User_Avatar)
        }
        binding.backgroundCoverWrap.onClick {
            showImageSourceDialog(PositionInput.Background_Cover)
        }
        binding.backgroundCover.skin { background(R.attr.wh_skin_support_color_bg_03) }

        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Login state is read once here. With no user logged in, userId stays unset and the views
        // keep their layout defaults.
        val userTo:UserTO? = CommonUtils.getLoginStateLiveData().value as UserTO?
        if (userTo != null) {
            userId = userTo.userId
            updateAllowWechatAvatar(userTo.avatar)
            updateBackgroundCover(userTo.backgroundCover)
            // isEditing is raised on the first fill, so later calls leave the name and signature
            // as the user typed them. The avatar and cover above are still refreshed each time.
            if(!isEditing) {
                isEditing = true
                binding.name.setText(userTo.name, TextView.BufferType.NORMAL)
                // The hint repeats the current name, so it stays visible after the field is
                // cleared.
                binding.name.hint = userTo.name

                binding.signature.setText(userTo.signature, TextView.BufferType.NORMAL)
                binding.signature.hint = "请介绍一下自己吧"
            }
        }
    }

    companion object {

        private const val DEFAULT_INDEX = 0
    }
}
