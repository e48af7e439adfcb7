/*
 * Dark-mode listener whose kind decides both the target's type and the reaction. With kind 0,
 * target is the dark-mode settings fragment, and the listener swaps which mode item shows its
 * first accessory child. With any other kind, target is a member-info view, and the listener
 * recolors its container. Only the new mode is consulted. A target that doesn't match its kind
 * fails with a ClassCastException at the cast.
 */
package app.setting;

import android.graphics.Color;
import android.view.View;

import skin.SkinManager;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wehear.business.setting.SettingDarkModeFragment;
import com.tencent.wehear.ui.dialog.MemberInfoItemView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSwitchListener implements SkinManager.DarkModeStateListener {
    public final int kind;
    public final Object target;

    public ItemSwitchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDarkModeStateChanged(SkinManager skinManager, int previousMode, int mode) {
        switch (this.kind) {
            case 0:
                // The cast runs on every callback, so a mismatched target surfaces only when a
                // mode change is delivered.
                SettingDarkModeFragment settingDarkModeFragment = (SettingDarkModeFragment) this.target;
                int defaultIndex = SettingDarkModeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(settingDarkModeFragment, "this$0");
                // Mode 2 shows only the dark item's first accessory child and every other mode
                // only the light one's.
                if (mode == 2) {
                    // The light item is checked first. If it is missing, nothing changes before
                    // the exception. If only the dark item is missing, the light accessory has
                    // already been hidden.
                    QMUICommonListItemView lightItemView = settingDarkModeFragment.humanLightModeItemView;
                    if (lightItemView != null) {
                        lightItemView.getAccessoryContainerView().getChildAt(0).setVisibility(View.GONE);
                        QMUICommonListItemView darkItemView = settingDarkModeFragment.humanDarkModeItemView;
                        if (darkItemView != null) {
                            darkItemView.getAccessoryContainerView().getChildAt(0).setVisibility(View.VISIBLE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("humanDarkModeItemView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("humanLightModeItemView");
                        throw null;
                    }
                } else {
                    // Same order as the mode 2 branch with the visibilities reversed, so the same
                    // partial-update case applies.
                    QMUICommonListItemView lightItemView = settingDarkModeFragment.humanLightModeItemView;
                    if (lightItemView != null) {
                        lightItemView.getAccessoryContainerView().getChildAt(0).setVisibility(View.VISIBLE);
                        QMUICommonListItemView darkItemView = settingDarkModeFragment.humanDarkModeItemView;
                        if (darkItemView != null) {
                            darkItemView.getAccessoryContainerView().getChildAt(0).setVisibility(View.GONE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("humanDarkModeItemView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("humanLightModeItemView");
                        throw null;
                    }
                }
                return;
            default:
                // Any nonzero kind lands here, so kind values other than 0 all mean the
                // member-info view.
                MemberInfoItemView memberInfoItemView = (MemberInfoItemView) this.target;
                int stable = MemberInfoItemView.STABLE;
                Intrinsics.checkNotNullParameter(memberInfoItemView, "this$0");
                // Mode 2 gets one fixed container color and every other mode another. Both colors
                // are parsed from their strings on each callback.
                if (mode == 2) {
                    memberInfoItemView.container.setBackgroundColor(Color.parseColor("#14CCCCCC"));
                    return;
                } else {
                    memberInfoItemView.container.setBackgroundColor(Color.parseColor("#14FF3C5A"));
                    return;
                }
        }
    }
}
