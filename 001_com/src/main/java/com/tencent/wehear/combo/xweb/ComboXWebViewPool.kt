/*
 * Pools up to three ComboXWebViews behind soft references, and makes sure the XWeb core is started
 * before any view is built. obtain calls initCore, then reuses the first entry matching the cache
 * key, rebinding its MutableContextWrapper to the caller's context and clearing its history, or
 * builds a new view on a fresh wrapper. recycle rebinds the wrapper to the application context,
 * resets the view and appends it, destroying the oldest entries beyond the limit. Views that
 * cannot be rebound are reset and destroyed. The history clears in resetWebView and in obtain work
 * as a pair.
 */
package com.tencent.wehear.combo.xweb

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.util.Log
import android.view.View
import app.activity.LogTagOwner
import app.starter.XWebInitListener
import com.tencent.wehear.R
import com.tencent.xweb.WebView
import java.lang.ref.SoftReference
import java.util.LinkedList

object ComboXWebViewPool : LogTagOwner {

    /**
     * The flag is set before the core call, so initCore calls into the core at most once for this
     * object even if that call fails; only this object can write it.
     */
    var coreInitialized = false
        private set

    /**
     * Passes the application context, and the default web view kind, to the core.
     */
    @JvmStatic
    fun initCore(context: Context) {
        if (!coreInitialized) {
            coreInitialized = true
            val preloadState = XWebInitListener()
            val kind = WebView.sDefaultWebViewKind
            WebView.initWebviewCore(context.applicationContext, kind, "wehear", preloadState)
        }
    }

    /**
     * The head holds the oldest view; eviction in recycle removes from the head.
     */
    private val webViewList = LinkedList<SoftReference<ComboXWebView>>()

    /**
     * A blank cacheKey takes the first live view regardless of its key; cleared soft references
     * met during the scan are removed.
     */
    fun obtain(context: Context, cacheKey: String): ComboXWebView {
        initCore(context)
        var hasCache: ComboXWebView? = null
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
            val webView = ComboXWebView(MutableContextWrapper(context))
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
            // The blank page that recycle loaded is current now, so clearing leaves no earlier page.
            hasCache.clearHistory()
            hasCache.visibility = View.VISIBLE
            return hasCache
        }
    }


    /**
     * Unlike the WebView pool, this reset sets the client to null and touches no height bounds,
     * since this view has none.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun resetWebView(webView: ComboXWebView) {
        //重置webview触摸和网络拦截器
        webView.apply {
            stopLoading()
            setWebViewClient(null)
            setWebChromeClient(null)
            setOnClickListener(null)
            onFocusChangeListener = null
            setOnLongClickListener(null)
            setOnTouchListener(null)
            // With the delegate gone, the blank load below gets no header rewriting, and later
            // draws get no overlay.
            delegate = null
            settings.blockNetworkImage = false
            isScrollContainer = true
            // The blank page loads asynchronously, so this clear keeps the current page as a back
            // entry; obtain clears history again before the next host gets the view.
            clearHistory()
            loadUrl("about:blank")
            setTag(R.id.qmui_skin_current, null)
        }
    }


    /**
     * The base context is rebound to the application context before the reset, so the pooled view
     * holds no reference to the host context.
     */
    fun recycle(webView: ComboXWebView) {
        var recycleSuccess = false
        if (ComboXWebView::class.simpleName != "ComboXWebView") {
            Log.i(TAG, "can not recycle the subclass of WRWebView")
        } else {
            try {
                val context = webView.context
                if (context !is MutableContextWrapper) {
                    Log.i(TAG, "Abandon this webview  ，" + " It will cause leak if enqueue !")
                } else {
                    context.baseContext = context.applicationContext
                    resetWebView(webView)
                    // Example: with three views pooled, the loop removes and destroys the oldest,
                    // leaving two, and this view then makes three again.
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
        // Any path that does not pool the view, including an exception above, ends with reset and
        // destroy.
        if (!recycleSuccess) {
            resetWebView(webView)
            webView.destroy()
        }
    }
}
