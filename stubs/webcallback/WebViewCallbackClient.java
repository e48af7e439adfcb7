// Stand-in for XWeb's view callback interface, which is not served: com.tencent.xweb.WebView (stand-in) forwards
// its view events here.
package webcallback;

import android.view.View;

public interface WebViewCallbackClient {
    void onVisibilityChanged(int visibility);

    void invalidate();

    void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);
}
