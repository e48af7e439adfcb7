/*
 * Keeps up to three used ComboWebViews for reuse, each held by a soft reference that the runtime
 * may clear under memory pressure. recycle points a view's MutableContextWrapper at the
 * application context, resets its listeners, delegate and height bounds, and appends it. obtain
 * takes the first matching live entry, rebinds it to the caller's context and makes it visible, or
 * builds a fresh view when nothing matches. A view not built on a MutableContextWrapper cannot be
 * rebound, so it is reset and destroyed instead of pooled.
 */
package com.tencent.wehear.combo.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.util.Log
import android.view.View
import app.activity.LogTagOwner
import com.tencent.wehear.R
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient
import java.lang.ref.SoftReference
import java.util.LinkedList

object ComboWebViewPool : LogTagOwner {

    /**
     * The head holds the oldest view; recycle appends at the tail and evicts from the head.
     */
    private val webViewList = LinkedList<SoftReference<ComboWebView>>()
    /**
     * A single client instance is shared by every view that passes through resetWebView.
     */
    private val webViewClient = QMUIWebViewClient(false, true)

    /**
     * A blank cacheKey takes the first live entry whatever its key; otherwise the key must equal
     * the view's cacheKey. Cleared references met during the scan are dropped. Example: with pool
     * [A keyed "x", B keyed "y"], obtain with "y" returns B and leaves [A].
     */
    fun obtain(context: Context, cacheKey: String): ComboWebView {
        var hasCache: ComboWebView? = null
        val iterator = webViewList.iterator()
        while (iterator.hasNext()) {
            val en = iterator.next()
            val entity = en.get()
            if (entity == null) {
                iterator.remove()
                continue
            }
            if (cacheKey == entity.cacheKey || cacheKey.isBlank()) {
                iterator.remove()
                hasCache = entity
                break
            }
        }

        if (hasCache == null) {
            // The wrapper lets a later recycle or obtain swap the base context without rebuilding
            // the view.
            val webView = ComboWebView(MutableContextWrapper(context))
            if (!webView.initialized) {
                webView.initialized = true
                webView.loadUrl("about:blank")
            }
            return webView
        } else {
            // The cast holds because recycle pools only views whose context is a
            // MutableContextWrapper.
            val cw = hasCache.context as MutableContextWrapper
            cw.baseContext = context
            hasCache.visibility = View.VISIBLE
            return hasCache
        }
    }


    /**
     * Also runs on views about to be destroyed, so a failed recycle still detaches the host's
     * listeners and delegate first.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun resetWebView(webView: ComboWebView) {
        //重置webview触摸和网络拦截器
        webView.apply {
            stopLoading()
            setWebChromeClient(null)
            // The shared pool client replaces whatever client the host installed.
            setWebViewClient(this@ComboWebViewPool.webViewClient)
            setOnClickListener(null)
            onFocusChangeListener = null
            setOnLongClickListener(null)
            setOnTouchListener(null)
            delegate = null
            setCallback(null)
            setNeedDispatchSafeAreaInset(false)
            settings.blockNetworkImage = false
            isScrollContainer = true
            // Loading a blank page replaces the previous host's page before reuse.
            loadUrl("about:blank")
            setTag(R.id.qmui_skin_current, null)
            // Restores the defaults so no host's bounds carry over; 0 is below any measured
            // height, so no minimum applies.
            setMinHeight(0)
            setMaxHeight(Int.MAX_VALUE)
        }
    }


    /**
     * Rebinding to the application context before pooling keeps the pooled view from holding the
     * host context.
     */
    fun recycle(webView: ComboWebView) {
        var recycleSuccess = false
        if (ComboWebView::class.simpleName != "ComboWebView") {
            Log.i(TAG, "can not recycle the subclass of WRWebView")
        } else {
            try {
                val context = webView.context
                if (context !is MutableContextWrapper) {
                    Log.i(TAG, "Abandon this webview，" + " It will cause leak if enqueue !")
                } else {
                    context.baseContext = context.applicationContext
                    resetWebView(webView)
                    // Eviction runs until at most two views remain, so the add below keeps the
                    // pool at three or fewer. A removed entry whose reference was already cleared
                    // is not destroyed.
                    while (webViewList.size >= 3) {
                        val removedVeryOldWebView = webViewList.removeFirst().get()
                        removedVeryOldWebView?.destroy()
                    }
                    webViewList.add(SoftReference(webView))
                    recycleSuccess = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Every path that does not pool the view, including an exception during the steps above,
        // ends with reset and destroy.
        if (!recycleSuccess) {
            resetWebView(webView)
            webView.destroy()
        }
    }
}
