/*
 * Hosts an image cropping screen configured entirely by the launching intent. It reads the mask
 * type, aspect ratio and source uri, loads the image into the clip layout's zoom view with Glide,
 * and hands the cancel and finish buttons to separate listener objects that receive this activity.
 */
package com.tencent.wehear.business.setting

import android.net.Uri
import android.os.Bundle
import app.setting.ClipImageCloseListener
import app.setting.ClipImageSaver
import com.bumptech.glide.Glide
import com.tencent.wehear.arch.WeHearFragmentActivity
import databinding.LayoutClipImageBinding
import com.qmuiteam.qmui.kotlin.onClick

class ClipImageActivity: WeHearFragmentActivity() {
    lateinit var layout: LayoutClipImageBinding

    override fun isNativeHost(): Boolean {
        return false
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        layout =  LayoutClipImageBinding.inflate(
            layoutInflater, null, false)
        setContentView(layout.root)
        // Any non-zero mask_type selects border type 1, so 2 and 1 look the same. A missing extra
        // reads as 0.
        val maskType = intent.getIntExtra("mask_type", 0)
        val clipImageLayout = layout.clipImageLayout
        clipImageLayout.setBorderType(if (maskType != 0) 1 else 0)
        // A missing ratio defaults to 1f.
        val ratio = intent.getFloatExtra("ratio", 1f)
        clipImageLayout.setRatio(ratio)
        val inputUri = intent.getParcelableExtra<Uri>("input_uri")
        // With no input_uri nothing is loaded, and the zoom view stays empty.
        inputUri?.let { iuri ->
            Glide.with(baseContext)
                .load(iuri).into(clipImageLayout.zoomImageView)
        }
        layout.clipImageCancel.onClick(block = ClipImageCloseListener(this@ClipImageActivity))
        layout.clipImageFinish.onClick(block = ClipImageSaver(this@ClipImageActivity))
    }
}
