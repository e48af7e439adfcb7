// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: a page shown by a QMUIFragmentActivity
// (or a QMUINavFragment), started and popped on the host's back stack. Its content sits in a SwipeBackLayout that
// does not drag.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qmuiteam.qmui.arch.effect.Effect;
import com.qmuiteam.qmui.arch.effect.EffectHandler;
import com.qmuiteam.qmui.arch.effect.FragmentEffectRegistry;

import java.util.ArrayList;
import java.util.List;

public abstract class QMUIFragment extends Fragment {

    /** Set to true in the arguments of a page the scheme handler started. */
    public static final String ARG_FROM_SCHEME = "__qmui_arg_from_scheme";
    /** The scheme (without its prefix) that started the page. */
    public static final String ARG_ORIGIN_SCHEME = "__qmui_arg_origin_scheme";

    /**
     * Animations of a page: the four fragment transaction animations, then the enter and exit animations of its
     * activity when this page, as the last one, finishes it.
     */
    public static class TransitionConfig {
        public final int enter;
        public final int exit;
        public final int popenter;
        public final int popout;
        public final int activityPopEnter;
        public final int activityPopOut;

        public TransitionConfig(int enter, int exit, int popenter, int popout, int activityPopEnter, int activityPopOut) {
            this.enter = enter;
            this.exit = exit;
            this.popenter = popenter;
            this.popout = popout;
            this.activityPopEnter = activityPopEnter;
            this.activityPopOut = activityPopOut;
        }
    }

    // The served library's own animation resources are not here, so these two animate nothing.
    public static final TransitionConfig SLIDE_TRANSITION_CONFIG = new TransitionConfig(0, 0, 0, 0, 0, 0);
    public static final TransitionConfig SCALE_TRANSITION_CONFIG = new TransitionConfig(0, 0, 0, 0, 0, 0);

    private boolean popBackStackAfterResume;
    private final List<Runnable> afterAnimationActions = new ArrayList<>();

    /**
     * The page's content; it is put into a SwipeBackLayout.
     */
    protected abstract View onCreateView();

    /**
     * Called with the content made by {@link #onCreateView()}, before it is shown.
     */
    protected void onViewCreated(@NonNull View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = onCreateView();
        SwipeBackLayout layout = SwipeBackLayout.wrap(content, dragViewMoveAction(),
                (swipeBackLayout, viewMoveAction, downX, downY, dx, dy, slopTouch) ->
                        getDragDirection(swipeBackLayout, viewMoveAction, downX, downY, dx, dy, slopTouch));
        final int insetsType = getRootViewInsetsType();
        if (insetsType != 0) {
            // the page keeps clear of these insets; the others go on to its content
            ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
                Insets inset = insets.getInsets(insetsType);
                v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                return new WindowInsetsCompat.Builder(insets).setInsets(insetsType, Insets.NONE).build();
            });
        }
        onViewCreated(content);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Runnable action : afterAnimationActions) {
            view.post(action);
        }
        afterAnimationActions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popBackStackAfterResume) {
            popBackStackAfterResume = false;
            popBackStack();
        }
    }

    /**
     * The WindowInsetsCompat.Type mask the page's root view keeps clear of; 0 for none.
     */
    public int getRootViewInsetsType() {
        return 0;
    }

    public TransitionConfig onFetchTransitionConfig() {
        return SLIDE_TRANSITION_CONFIG;
    }

    public int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        return 0;
    }

    public SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        return SwipeBackLayout.MOVE_VIEW_LEFT_TO_RIGHT;
    }

    /**
     * A drag past the touch slop along the move action's axis, towards its end, starts a swipe back.
     */
    protected int getDragDirection(@NonNull SwipeBackLayout swipeBackLayout, @NonNull SwipeBackLayout.ViewMoveAction viewMoveAction,
                                   float downX, float downY, float dx, float dy, float slopTouch) {
        if (!canHandleSwipeBack()) {
            return SwipeBackLayout.DRAG_DIRECTION_NONE;
        }
        if (viewMoveAction == SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM) {
            return dy > slopTouch && dy > Math.abs(dx) ? SwipeBackLayout.DRAG_DIRECTION_TOP_TO_BOTTOM : SwipeBackLayout.DRAG_DIRECTION_NONE;
        }
        return dx > slopTouch && dx > Math.abs(dy) ? SwipeBackLayout.DRAG_DIRECTION_LEFT_TO_RIGHT : SwipeBackLayout.DRAG_DIRECTION_NONE;
    }

    /**
     * Whether a drag may swipe this page back; a page nested in a pager answers false.
     */
    protected boolean canHandleSwipeBack() {
        return true;
    }

    public boolean isStartedByScheme() {
        Bundle args = getArguments();
        return args != null && args.getBoolean(ARG_FROM_SCHEME, false);
    }

    public boolean isAttachedToActivity() {
        return !isRemoving() && !isDetached() && getActivity() != null;
    }

    /**
     * Shows the fragment on top of this one, in the same container (the enclosing QMUINavFragment's, else the
     * activity's). Returns the back stack id, or -1 when nothing could be started.
     */
    public int startFragment(QMUIFragment fragment) {
        if (!isAttachedToActivity()) {
            return -1;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof QMUIFragment) {
            return ((QMUIFragment) parent).startFragment(fragment);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof QMUIFragmentActivity) {
            return ((QMUIFragmentActivity) activity).startFragment(fragment);
        }
        return -1;
    }

    /**
     * Starts the fragment in place of this one: back from it skips this page.
     */
    public int startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        if (!isAttachedToActivity() || getParentFragmentManager().isStateSaved()) {
            return -1;
        }
        getParentFragmentManager().popBackStack();
        return startFragment(fragment);
    }

    public void popBackStack() {
        if (!isAttachedToActivity()) {
            return;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof QMUINavFragment) {
            ((QMUINavFragment) parent).popChild();
        } else if (parent instanceof QMUIFragment) {
            // a page of a pager: the page leaves with its host
            ((QMUIFragment) parent).popBackStack();
        } else if (getActivity() instanceof QMUIFragmentActivity) {
            ((QMUIFragmentActivity) getActivity()).popFragment(this);
        } else if (!getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Hands a result back to whoever started this page's activity for a result, then closes the
     * page (the activity too, when it is its last page).
     */
    public void setFragmentResult(int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode, data);
        popBackStack();
    }

    /**
     * Pops now if resumed, else as soon as the page is resumed again.
     */
    public void popBackStackAfterResume() {
        if (isResumed()) {
            popBackStack();
        } else {
            popBackStackAfterResume = true;
        }
    }

    public void onBackPressed() {
        popBackStack();
    }

    /**
     * Called when popping this page finishes its activity. A non-null result is handed to
     * {@link #onHandleSpecLastFragmentFinish} before the activity finishes.
     */
    public Object onLastFragmentFinish() {
        return null;
    }

    /**
     * Handles what {@link #onLastFragmentFinish()} returned: an Intent is started.
     */
    public void onHandleSpecLastFragmentFinish(FragmentActivity activity, TransitionConfig transitionConfig, Object extra) {
        if (extra instanceof Intent) {
            activity.startActivity((Intent) extra);
        }
    }

    /**
     * Runs the action once the page's view exists (on the next frame).
     */
    public void runAfterAnimation(Runnable action) {
        View view = getView();
        if (view != null) {
            view.post(action);
        } else {
            afterAnimationActions.add(action);
        }
    }

    public <T extends Effect> void registerEffect(LifecycleOwner owner, EffectHandler<T> handler) {
        FragmentEffectRegistry.of(requireActivity()).register(owner, handler);
    }

    public void notifyEffect(Effect effect) {
        FragmentEffectRegistry.of(requireActivity()).notifyEffect(effect);
    }
}
