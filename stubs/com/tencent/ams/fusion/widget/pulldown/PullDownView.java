// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the touch handler contract that the 002_pulldown controllers implement.
package com.tencent.ams.fusion.widget.pulldown;

import android.view.MotionEvent;

public class PullDownView {

    /**
     * Receives the pull-down gesture: every touch event, then prepare, release and reset.
     */
    public interface TouchHandler {
        void onTouchEvent(MotionEvent event);

        void onPrepare();

        void onRelease();

        void onReset();
    }
}
