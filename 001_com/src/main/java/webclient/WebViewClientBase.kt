package webclient

import com.qmuiteam.qmui.widget.webview.QMUIBridgeWebViewClient

/** Page client of a plain web view that carries a JsBridgeBase: QMUI's bridge client. */
typealias WebViewClientBase = QMUIBridgeWebViewClient
