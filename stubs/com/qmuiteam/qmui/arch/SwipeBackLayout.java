// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the layout that holds a page's content.
// It does not drag: callbacks and move actions are kept for the pages that set them, but no gesture moves the content.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.util.QMUIViewOffsetHelper;

public class SwipeBackLayout extends FrameLayout {

    public static final int DRAG_DIRECTION_NONE = 0;
    public static final int DRAG_DIRECTION_LEFT_TO_RIGHT = 1;
    public static final int DRAG_DIRECTION_TOP_TO_BOTTOM = 3;
    public static final int DRAG_DIRECTION_BOTTOM_TO_TOP = 4;

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_TOP = 4;

    /**
     * How the content follows a drag in a given direction.
     */
    public interface ViewMoveAction {
        int getDragRange(SwipeBackLayout swipeBackLayout, int dragDirection);

        int getEdge(int dragDirection);

        float getCurrentPercent(SwipeBackLayout swipeBackLayout, View contentView, int dragDirection);

        int getSettleTarget(SwipeBackLayout swipeBackLayout, View contentView, float velocity, int dragDirection, float threshold);

        void move(SwipeBackLayout swipeBackLayout, View contentView, QMUIViewOffsetHelper offsetHelper, int dragDirection, float delta);
    }

    /**
     * Picks the drag direction of a touch sequence, or {@link #DRAG_DIRECTION_NONE}.
     */
    public interface Callback {
        int getDragDirection(SwipeBackLayout swipeBackLayout, ViewMoveAction viewMoveAction,
                             float downX, float downY, float dx, float dy, float slopTouch);
    }

    /**
     * Moves the content along one axis, towards the right or the bottom.
     */
    private static final class ViewMoveToEnd implements ViewMoveAction {
        private final boolean horizontal;

        ViewMoveToEnd(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        public int getDragRange(SwipeBackLayout swipeBackLayout, int dragDirection) {
            return horizontal ? swipeBackLayout.getWidth() : swipeBackLayout.getHeight();
        }

        @Override
        public int getEdge(int dragDirection) {
            return horizontal ? EDGE_LEFT : EDGE_TOP;
        }

        @Override
        public float getCurrentPercent(SwipeBackLayout swipeBackLayout, View contentView, int dragDirection) {
            int range = getDragRange(swipeBackLayout, dragDirection);
            if (range <= 0) {
                return 0f;
            }
            int offset = horizontal ? contentView.getLeft() : contentView.getTop();
            return Math.max(0f, Math.min(1f, offset * 1f / range));
        }

        @Override
        public int getSettleTarget(SwipeBackLayout swipeBackLayout, View contentView, float velocity, int dragDirection, float threshold) {
            boolean out = velocity > 0 || (velocity == 0 && getCurrentPercent(swipeBackLayout, contentView, dragDirection) > threshold);
            return out ? getDragRange(swipeBackLayout, dragDirection) : 0;
        }

        @Override
        public void move(SwipeBackLayout swipeBackLayout, View contentView, QMUIViewOffsetHelper offsetHelper, int dragDirection, float delta) {
            int range = getDragRange(swipeBackLayout, dragDirection);
            if (horizontal) {
                int target = (int) (offsetHelper.getLeftAndRightOffset() + delta);
                offsetHelper.setLeftAndRightOffset(Math.max(0, Math.min(range, target)));
            } else {
                int target = (int) (offsetHelper.getTopAndBottomOffset() + delta);
                offsetHelper.setTopAndBottomOffset(Math.max(0, Math.min(range, target)));
            }
        }
    }

    /**
     * Moves the content along the axis of the drag: horizontal drags move it right, vertical drags down.
     */
    public static class ViewMoveAuto implements ViewMoveAction {
        private final ViewMoveAction horizontal = new ViewMoveToEnd(true);
        private final ViewMoveAction vertical = new ViewMoveToEnd(false);

        private ViewMoveAction of(int dragDirection) {
            return dragDirection == DRAG_DIRECTION_TOP_TO_BOTTOM || dragDirection == DRAG_DIRECTION_BOTTOM_TO_TOP
                    ? vertical : horizontal;
        }

        @Override
        public int getDragRange(SwipeBackLayout swipeBackLayout, int dragDirection) {
            return of(dragDirection).getDragRange(swipeBackLayout, dragDirection);
        }

        @Override
        public int getEdge(int dragDirection) {
            return of(dragDirection).getEdge(dragDirection);
        }

        @Override
        public float getCurrentPercent(SwipeBackLayout swipeBackLayout, View contentView, int dragDirection) {
            return of(dragDirection).getCurrentPercent(swipeBackLayout, contentView, dragDirection);
        }

        @Override
        public int getSettleTarget(SwipeBackLayout swipeBackLayout, View contentView, float velocity, int dragDirection, float threshold) {
            return of(dragDirection).getSettleTarget(swipeBackLayout, contentView, velocity, dragDirection, threshold);
        }

        @Override
        public void move(SwipeBackLayout swipeBackLayout, View contentView, QMUIViewOffsetHelper offsetHelper, int dragDirection, float delta) {
            of(dragDirection).move(swipeBackLayout, contentView, offsetHelper, dragDirection, delta);
        }
    }

    public static final ViewMoveAction MOVE_VIEW_LEFT_TO_RIGHT = new ViewMoveToEnd(true);
    public static final ViewMoveAction MOVE_VIEW_TOP_TO_BOTTOM = new ViewMoveToEnd(false);

    private View contentView;
    private ViewMoveAction viewMoveAction = MOVE_VIEW_LEFT_TO_RIGHT;
    private Callback callback;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Puts the child inside a new layout that fills its parent.
     */
    public static SwipeBackLayout wrap(View child, ViewMoveAction viewMoveAction, Callback callback) {
        SwipeBackLayout layout = new SwipeBackLayout(child.getContext());
        layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.contentView = child;
        layout.setViewMoveAction(viewMoveAction);
        layout.setCallback(callback);
        return layout;
    }

    public View getContentView() {
        return contentView;
    }

    public void setViewMoveAction(ViewMoveAction viewMoveAction) {
        this.viewMoveAction = viewMoveAction;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
