// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: a page that holds its own stack of
// pages. The first is named by its arguments; pages started from inside it stay in it.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

public class QMUINavFragment extends QMUIFragment {

    public static final String ARG_DST_FRAGMENT = "qmui_argument_dst_fragment";
    public static final String ARG_FRAGMENT_ARG = "qmui_argument_fragment_arg";

    private int containerId() {
        return QMUIFragmentActivity.fragmentContainerId(requireContext());
    }

    @Override
    protected View onCreateView() {
        FragmentContainerView container = new FragmentContainerView(requireContext());
        container.setId(containerId());
        return container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle args = getArguments();
        String name = args == null ? null : args.getString(ARG_DST_FRAGMENT);
        if (name == null || fragmentManager.findFragmentById(containerId()) != null) {
            return;
        }
        Fragment first = fragmentManager.getFragmentFactory().instantiate(requireContext().getClassLoader(), name);
        first.setArguments(args.getBundle(ARG_FRAGMENT_ARG));
        String tag = first.getClass().getSimpleName();
        fragmentManager.beginTransaction()
                .add(containerId(), first, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Shows the fragment on top of this page's own stack.
     */
    @Override
    public int startFragment(QMUIFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (!isAttachedToActivity() || fragmentManager.isStateSaved()) {
            return -1;
        }
        TransitionConfig config = fragment.onFetchTransitionConfig();
        String tag = fragment.getClass().getSimpleName();
        return fragmentManager.beginTransaction()
                .setCustomAnimations(config.enter, config.exit, config.popenter, config.popout)
                .replace(containerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Pops the top page of this stack; the last one pops this page instead.
     */
    void popChild() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
            }
        } else {
            popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getChildFragmentManager().findFragmentById(containerId());
        if (top instanceof QMUIFragment) {
            ((QMUIFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
