/*
 * Switch listener that stores the checked state for a feature class. It then passes the feature
 * wrapper's storage key to the app-scoped teens-mode controller. Both steps run on every change,
 * whether the switch was turned on or off.
 */
package app.setting;

import android.widget.CompoundButton;

import com.tencent.weread.component.feature.Features;
import com.tencent.weread.component.feature.wrapper.FeatureWrapper;

import app.central.TeensModeController;
import app.util2.CommonUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FeatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Class feature;
    public final FeatureWrapper wrapper;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Class cls = this.feature;
        FeatureWrapper featureWrapper = this.wrapper;
        Intrinsics.checkNotNullParameter(cls, "$feature");
        Intrinsics.checkNotNullParameter(featureWrapper, "$wrapper");
        // The feature state is written before the controller call, so it is already stored if that
        // call throws.
        Features.set(cls, checked);

        // The controller is looked up in the app scope by its Kotlin class on each change, not
        // held by the listener.
        TeensModeController teensModeController = (TeensModeController) CommonUtils.Companion.getAppScope().get(Reflection.getOrCreateKotlinClass(TeensModeController.class), null, null);
        String storageKey = featureWrapper.storageKey();
        Intrinsics.checkNotNullExpressionValue(storageKey, "wrapper.storageKey()");
        teensModeController.setTeensPassword(storageKey);
    }

    public FeatureToggleListener(Class cls, FeatureWrapper featureWrapper) {
        this.feature = cls;
        this.wrapper = featureWrapper;
    }
}
