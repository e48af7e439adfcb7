// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the base of the activities that show
// no QMUIFragments. It is tracked by QMUISwipeBackActivityManager; swipe back does not drag here.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        QMUISwipeBackActivityManager.init(getApplication());
        super.onCreate(savedInstanceState);
    }

    /**
     * The direction a drag would swipe the activity back in; the base never swipes back.
     */
    protected int getDragDirection(@NonNull SwipeBackLayout swipeBackLayout, @NonNull SwipeBackLayout.ViewMoveAction viewMoveAction,
                                   float downX, float downY, float dx, float dy, float slopTouch) {
        return SwipeBackLayout.DRAG_DIRECTION_NONE;
    }
}
