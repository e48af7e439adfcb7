// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: an activity that shows QMUIFragments
// in one container, on a back stack. Its first fragment is the one its intent names (see intentOf), else the one its
// @DefaultFirstFragment names; popping the last fragment finishes the activity.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

public class QMUIFragmentActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT_NAME = "qmui_intent_dst_fragment_name";
    public static final String EXTRA_FRAGMENT_ARG = "qmui_intent_fragment_arg";

    /**
     * The view the activity shows; it holds the fragment container.
     */
    public abstract static class RootView extends QMUIWindowInsetLayout {
        public RootView(Context context) {
            super(context);
        }

        /**
         * For a subclass that gives its container view this id.
         */
        public RootView(Context context, int fragmentContainerId) {
            super(context);
        }

        public abstract FragmentContainerView getFragmentContainerView();
    }

    /**
     * A RootView that holds only the fragment container, filling it.
     */
    public static class DefaultRootView extends RootView {
        private final FragmentContainerView fragmentContainer;

        public DefaultRootView(Context context, int fragmentContainerId) {
            super(context, fragmentContainerId);
            fragmentContainer = new FragmentContainerView(context);
            fragmentContainer.setId(fragmentContainerId);
            addView(fragmentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public FragmentContainerView getFragmentContainerView() {
            return fragmentContainer;
        }
    }

    private RootView rootView;
    private QMUISkinManager skinManager;

    /**
     * An intent that starts the activity showing the fragment, with the given arguments.
     */
    public static Intent intentOf(Context context, Class<? extends QMUIFragmentActivity> activityClass,
                                  Class<? extends QMUIFragment> fragmentClass, @Nullable Bundle fragmentArgs) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        if (fragmentArgs != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARG, fragmentArgs);
        }
        return intent;
    }

    /**
     * The id of the fragment containers: the app's R.id.qmui_activity_fragment_container_id, which the pages look
     * their children up by, else a generated id.
     */
    static int fragmentContainerId(Context context) {
        int id = context.getResources().getIdentifier("qmui_activity_fragment_container_id", "id", context.getPackageName());
        return id != 0 ? id : ContainerIdHolder.GENERATED;
    }

    private static final class ContainerIdHolder {
        static final int GENERATED = View.generateViewId();
    }

    protected int getContextViewId() {
        return fragmentContainerId(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        QMUISwipeBackActivityManager.init(getApplication());
        super.onCreate(savedInstanceState);
        rootView = onCreateRootView(getContextViewId());
        setContentView(rootView);
        if (savedInstanceState == null) {
            showFirstFragment();
        }
    }

    private void showFirstFragment() {
        Intent intent = getIntent();
        Class<? extends QMUIFragment> fragmentClass = null;
        Bundle args = null;
        String name = intent == null ? null : intent.getStringExtra(EXTRA_FRAGMENT_NAME);
        if (name != null) {
            fragmentClass = fragmentClassOf(name);
            args = intent.getBundleExtra(EXTRA_FRAGMENT_ARG);
        }
        if (fragmentClass == null) {
            for (Class<?> cls = getClass(); cls != null && fragmentClass == null; cls = cls.getSuperclass()) {
                DefaultFirstFragment first = cls.getAnnotation(DefaultFirstFragment.class);
                if (first != null) {
                    fragmentClass = first.value();
                }
            }
        }
        if (fragmentClass == null) {
            return;
        }
        QMUIFragment fragment = createFragment(fragmentClass, args);
        if (fragment == null) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends QMUIFragment> fragmentClassOf(String name) {
        try {
            Class<?> cls = Class.forName(name, true, getClassLoader());
            return QMUIFragment.class.isAssignableFrom(cls) ? (Class<? extends QMUIFragment>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected RootView onCreateRootView(int fragmentContainerId) {
        return new DefaultRootView(this, fragmentContainerId);
    }

    public RootView getRootView() {
        return rootView;
    }

    /**
     * A new fragment of the class with the arguments, or null when none can be shown.
     */
    public QMUIFragment createFragment(Class<? extends QMUIFragment> fragmentClass, @Nullable Bundle arguments) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(arguments);
        return (QMUIFragment) fragment;
    }

    /**
     * A new fragment of the class with the arguments, or null when the class is no QMUIFragment.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public QMUIFragment findFragmentByClass(Class<?> fragmentClass, @Nullable Bundle arguments) {
        if (!QMUIFragment.class.isAssignableFrom(fragmentClass)) {
            return null;
        }
        return createFragment((Class<? extends QMUIFragment>) fragmentClass, arguments);
    }

    /**
     * Shows the fragment in place of the current one; with clearBackStack, in place of all of them.
     */
    public void setFragment(QMUIFragment fragment, boolean clearBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (clearBackStack) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        String tag = fragment.getClass().getSimpleName();
        fragmentManager.beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContextViewId());
    }

    /**
     * Shows the fragment on top of the current one. Returns the back stack id, or -1 after the state is saved.
     */
    public int startFragment(QMUIFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return -1;
        }
        QMUIFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
        String tag = fragment.getClass().getSimpleName();
        return fragmentManager.beginTransaction()
                .setCustomAnimations(config.enter, config.exit, config.popenter, config.popout)
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Pops the fragment; the last one finishes the activity instead.
     */
    void popFragment(QMUIFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            return;
        }
        QMUIFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
        Object extra = fragment.onLastFragmentFinish();
        if (extra != null) {
            fragment.onHandleSpecLastFragmentFinish(this, config, extra);
        }
        finish();
        overridePendingTransition(config.activityPopEnter, config.activityPopOut);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof QMUIFragment && !getSupportFragmentManager().isStateSaved()) {
            ((QMUIFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The skin manager that skins this activity's views, from now until the activity is destroyed.
     */
    public void setSkinManager(@Nullable QMUISkinManager skinManager) {
        if (this.skinManager != null) {
            this.skinManager.unRegister(this);
        }
        this.skinManager = skinManager;
        if (skinManager != null) {
            skinManager.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skinManager != null) {
            skinManager.unRegister(this);
        }
    }
}
