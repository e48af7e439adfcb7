/*
 * Builds WeChat share requests for images, music, web pages and mini programs, and a system
 * share-sheet intent, writing any share image into the app's external cache first. Each WeChat
 * share method calls checkWeChatInstalled and returns its non-null result early. It then fills a
 * WXMediaMessage, sets its thumbnail, and passes the message to sendToWeChat, which returns the
 * SDK's sendReq result. saveThumbImageUri is the common file writer behind grantImageUriAsync and
 * createShareIntent. The object keeps no mutable state of its own.
 */
package com.tencent.wehear.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.wehear.R
import com.tencent.wehear.module.feature.ShareMiNiProgramType
import com.tencent.wehear.wxapi.WXEntryActivity
import com.tencent.weread.component.feature.Features

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.pow

import app.central.AppLoggers

import app.recorder.ToastUtil

import app.bonus.CoroutineScope

import lifecycle.ActivityTracker

import app.bus.EventBus

import app.activity.LogTagOwner

object WXShareHelper : LogTagOwner {

    /** The helper itself, for callers that reach it as WXShareHelper.instance. */
    val instance: WXShareHelper get() = this

    /** grantImageUriAsync and shareImage under the names the share dialogs call. */
    fun shareBitmap(context: Context, bitmap: Bitmap, callback: (uri: String) -> Unit) =
        grantImageUriAsync(context, bitmap, callback = callback)

    /**
     * An empty uri makes shareImage embed the bitmap itself; a non-empty one is used as the image
     * path instead.
     */
    fun sendImage(context: Context, isShareToFriend: Boolean, bitmap: Bitmap, transaction: String, uri: String): Boolean =
        shareImage(context, isShareToFriend, bitmap, transaction, uri)

    fun grantImageUriAsync(
        context: Context,
        bitmap: Bitmap,
        format: CompressFormat = CompressFormat.JPEG,
        grantPermissionPackage: String = "com.tencent.mm",
        callback: (uri: String) -> Unit
    ) {
        // The callback runs on the calling thread before this returns. It receives "" when no
        // QMUIFragmentActivity with a current fragment is current or when the image cannot be saved.
        val activity = ActivityTracker.get().topActivity as? QMUIFragmentActivity
        // Nothing is written to disk unless this foreground check passes.
        if (activity?.currentFragment != null) {
            val imageUri = saveThumbImageUri(bitmap, context, format)
            if (imageUri != null) {
                // Read access is granted to the target package only when the file was actually
                // saved; it lets that app open a FileProvider URI it does not own.
                context.grantUriPermission(grantPermissionPackage, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // A failing toString is treated the same as a missing URI, so the callback sees ""
            // either way.
            val uri = imageUri?.run {
                runCatching { toString() }.getOrElse {
                    ""
                }
            } ?: ""
            callback(uri)
        } else {
            callback("")
        }
    }

    fun createShareIntent(context: Context, shareContent: String, bitmap: Bitmap?): Intent {
        // PNG is passed here so the saved bytes match the image/png type set below.
        val uri = saveThumbImageUri(bitmap, context, CompressFormat.PNG)
        val intent = Intent(Intent.ACTION_SEND)
        // A saved image makes this an image/png stream share; with no bitmap or a failed save it
        // falls back to text/plain.
        uri?.let {
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } ?: kotlin.run {
            intent.type = "text/plain"
        }
        // The text is attached in both branches, so receivers that ignore the stream still get the
        // content.
        intent.putExtra(Intent.EXTRA_TEXT, shareContent)
        return intent
    }

    fun compressThumbImage(message: WXMediaMessage, context: Context, bitmap: Bitmap?) {
        // A null bitmap falls back to the app's share logo, so a thumbnail is always produced.
        var thumb: Bitmap = bitmap ?: BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo_share)
        val maxCompressSize = 65536
        var maxCompressWidth = 300
        // Phase one shrinks the bitmap until a quality-100 JPEG is under 64 KiB; phase two then
        // lowers JPEG quality until thumbData is at most 32 KiB.
        while (true) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            thumb.compress(CompressFormat.JPEG, 100, byteArrayOutputStream)
            val isSmallEnough = try {
                // An error while measuring counts as too large, so the loop shrinks again rather
                // than stopping.
                byteArrayOutputStream.toByteArray().size < maxCompressSize
            } catch (e: Exception) {
                false
            } finally {
                try {
                    byteArrayOutputStream.close()
                } catch (e: Exception) {
                }
            }
            if (isSmallEnough) {
                break
            }
            // The first pass measures the original size. A failing pass scales to width 270, then
            // 240, 210 and so on, keeping the aspect ratio. For example, 1080x1920 becomes
            // 270x480.
            maxCompressWidth -= 30
            thumb = Bitmap.createScaledBitmap(thumb, maxCompressWidth, (thumb.height.toFloat() / thumb.width.toFloat() * maxCompressWidth).toInt(), false)
        }
        // thumbData is read back after setThumbImage, so the 32 KiB check measures the bytes that
        // are actually sent.
        message.setThumbImage(thumb)
        val maxThumbDataSize = 32768

        if ((message.thumbData?.size ?: 0) <= maxThumbDataSize) {
            return
        }

        val tryCount = 3

        for (i in 1..tryCount) {
            if (message.thumbData.size <= maxThumbDataSize) {
                break
            }
            val beforeSize = message.thumbData.size
            try {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // Each try re-encodes the same scaled bitmap at a lower quality: 64, 51, then 40.
                // The loop stops early once the size fits, and after three tries the data may
                // still exceed the limit.
                thumb.compress(CompressFormat.JPEG, (100 * 0.8.pow(i + 1)).toInt(), byteArrayOutputStream)
                message.thumbData = byteArrayOutputStream.toByteArray()
                byteArrayOutputStream.close()
            } catch (e: Exception) {
                AppLoggers.defaultLogger.error(TAG, "try to compress thumbImage error: $e", null)
            }
            AppLoggers.defaultLogger.debug(TAG, "try to compress thumbImage: from=${beforeSize}to=${message.thumbData.size}")
        }
    }

    fun sendToWeChat(message: WXMediaMessage, isShareToFriend: Boolean, transaction: String): Boolean {
        EventBus.post(CoroutineScope())
        val api = WXEntryActivity.getApi()
        val request = SendMessageToWX.Req()
        request.transaction = transaction
        // Only the timeline case sets a scene; a friend share keeps the request's default scene.
        if (!isShareToFriend) {
            request.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        request.message = message
        // The checkArgs result is only logged; the request is sent whatever it returns.
        val checkArgs = request.checkArgs()
        // apply logs the request details and returns sendReq's Boolean unchanged.
        return api.sendReq(request).apply {
            AppLoggers.defaultLogger.info(TAG,
                "shareWebPageToWX result:$this,check:$checkArgs${request.type},scene:${request.scene}," +
                    "msgType:${request.message.type},desp:${request.message.description}," +
                    "tagName:${request.message.mediaTagName},action:${request.message.messageAction},ext:${request.message.messageExt}," +
                    "title:${request.message.title},length:${request.message.thumbData.size},meidObjCheck:${request.message.mediaObject.checkArgs()}"
            )
        }
    }

    /**
     * 检查是否安装微信
     * @return null 已安装，否则 false
     */
    fun checkWeChatInstalled(context: Context): Boolean?{
        // Callers use "?.let { return it }", so false ends the share after the toast, while null
        // lets them go on.
        if (!WXEntryActivity.isWXInstalled()) {
            val string = context.resources.getString(R.string.install_wx)
            ToastUtil.showToast(string)
            return false
        }
        return null
    }

    /**
     * 保存分享图片
     * @return 图片的Uri
     */
    fun saveThumbImageUri(bitmap: Bitmap?, context: Context, format: CompressFormat): Uri? {
        // Returns null when there is no bitmap, no external cache directory, or when writing
        // fails.
        if (bitmap == null || context.externalCacheDir == null) {
            return null
        }
        val folder = File(context.externalCacheDir!!.path, "wehear")
        if (!folder.exists() || !folder.isDirectory) {
            // If the directory cannot be made, opening the stream below throws, and the catch
            // returns null.
            folder.mkdir()
        }
        // The millisecond timestamp gives each call its own file. Two calls in the same
        // millisecond share a name, and the second one then returns null through the exists check.
        // The name ends in .png whatever format is passed.
        val fileName = "sharable_image_${System.currentTimeMillis()}.png"
        val file = File(folder.path, fileName)
        if (!file.exists()) {
            try {
                FileOutputStream(file).use { fos ->
                    bitmap.compress(format, 100, fos)
                    fos.flush()
                }
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "create thumb image uri error, e:${e.stackTraceToString()}", null)
            }
        }
        return null
    }

    fun shareImage(context: Context, isShareToFriend: Boolean, bitmap: Bitmap, transaction: String,
                   uri: String
    ): Boolean {
        // 检查是否安装微信
        checkWeChatInstalled(context)?.let {
            return it
        }
        // An empty uri embeds the full bitmap in the image object; otherwise WeChat loads the
        // image from the given path.
        val imageObject = if (uri.isEmpty()) {
            WXImageObject(bitmap)
        } else {
            WXImageObject().apply {
                setImagePath(uri)
            }
        }
        val mediaMessage = WXMediaMessage(imageObject)
        mediaMessage.mediaObject = imageObject
        // The thumbnail comes from the same bitmap, shrunk by compressThumbImage.
        compressThumbImage(mediaMessage, context, bitmap)
        return sendToWeChat(mediaMessage, isShareToFriend, transaction)
    }

    fun shareMusic(context: Context, isShareToFriend: Boolean, title: String, bitmap: Bitmap?, musicDataUrl: String, musicUrl: String?, shareMsg: String, transaction: String): Boolean {
        // 检查是否安装微信
        checkWeChatInstalled(context)?.let {
            return it
        }
        val musicObject = WXMusicObject()
        // musicUrl may be null, and the data URL is reused for both low-band fields.
        musicObject.musicUrl = musicUrl
        musicObject.musicDataUrl = musicDataUrl
        musicObject.musicLowBandDataUrl = musicDataUrl
        musicObject.musicLowBandUrl = musicDataUrl
        val msg = WXMediaMessage(musicObject)
        msg.mediaObject = musicObject
        // Titles are cut to their first 512 characters and descriptions to 1024; a 600-character
        // title keeps characters 0 to 511.
        msg.title = title.run {
            if (length > 512) substring(0, 512) else this
        }
        msg.description = shareMsg.run {
            if (length > 1024) substring(0, 1024) else this
        }
        compressThumbImage(msg, context, bitmap)
        return sendToWeChat(msg, isShareToFriend, transaction)
    }

    fun shareMiniProgram(
            context: Context, title: String, shareMsg: String,
            bitmap: Bitmap, path: String, webPageUrl: String, transaction: String
    ): Boolean {
        // 检查是否安装微信
        checkWeChatInstalled(context)?.let {
            return it
        }
        val mini = WXMiniProgramObject()
        mini.webpageUrl = webPageUrl
        mini.userName = "YOUR_MINIPROGRAM_USERNAME"
        mini.path = path
        // The mini program type comes from the feature switch, not from the caller.
        mini.miniprogramType =
            Features.get(ShareMiNiProgramType::class.java)
        val msg = WXMediaMessage(mini)
        msg.title = title
        msg.description = shareMsg
        val byteArrayOutputStream = ByteArrayOutputStream()
        val byteArray: ByteArray
        val thumbCompress = 131072 // 128k
        val thumbQuality = 100
        // The first encode uses quality 100. While the result exceeds 128 KiB, the loop retries at
        // 80, 60, 40 and 20. Once quality reaches 0 it stops, and it sends the last result even if
        // that is still too large.
        bitmap.compress(CompressFormat.JPEG, thumbQuality, byteArrayOutputStream)
        var quality = 80
        while (byteArrayOutputStream.toByteArray().size > thumbCompress && quality > 0) {
            byteArrayOutputStream.reset()
            bitmap.compress(CompressFormat.JPEG, quality, byteArrayOutputStream)
            quality -= 20
        }
        byteArray = byteArrayOutputStream.toByteArray()
        try {
            byteArrayOutputStream.close()
        } catch (ignore: Exception) {
        }
        msg.thumbData = byteArray
        // True is always passed here, so mini programs are never posted to the timeline.
        return sendToWeChat(msg, true, transaction)
    }

    fun shareText(context: Context, shareTitle: String, shareMsg: String, shareUrl: String, bitmap: Bitmap?) {
        // The title, message and URL are joined on separate lines as the shared text, and the
        // chooser is shown with the title "分享".
        context.startActivity(
            Intent.createChooser(
                createShareIntent(
                    context,
                    "$shareTitle\n$shareMsg\n$shareUrl",
                    bitmap), "分享"))
    }

    /** Shares a web page to a chat (isShareToFriend) or the moments, as a request of its own. */
    fun shareToWeChat(context: Context, isShareToFriend: Boolean, title: String, bitmap: Bitmap?, url: String, shareMsg: String): Boolean =
        shareWebPage(context, isShareToFriend, title, bitmap, url, shareMsg, "webpage" + System.currentTimeMillis())

    /**
     * Built the same way as shareMusic, with a web page object carrying the URL and the same
     * 512/1024 text limits.
     */
    fun shareWebPage(context: Context, isShareToFriend: Boolean, title: String, bitmap: Bitmap?,
                     url: String, shareMsg: String, transaction: String
    ): Boolean {
        // 检查是否安装微信
        checkWeChatInstalled(context)?.let {
            return it
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val msg = WXMediaMessage(webPage)
        msg.mediaObject = webPage
        msg.title = title.run {
            if (length > 512) substring(0, 512) else this
        }
        msg.description = shareMsg.run {
            if (length > 1024) substring(0, 1024) else this
        }
        compressThumbImage(msg, context, bitmap)
        return sendToWeChat(msg, isShareToFriend, transaction)
    }
}
