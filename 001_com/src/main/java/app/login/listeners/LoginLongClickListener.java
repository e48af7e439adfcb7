/*
 * Handles a long press: takes the endpoint returned by the ServiceEndPoint wrapper's next(), turns
 * the FeatureSSLSocketFactory feature on, stores that endpoint, and shows its text in a toast.
 */
package app.login.listeners;

import android.view.View;

import app.recorder.ToastUtil;

import com.tencent.wehear.business.login.LoginFragment;
import com.tencent.wehear.module.feature.FeatureSSLSocketFactory;
import com.tencent.wehear.module.feature.ServiceEndPoint;
import com.tencent.weread.component.feature.Features;
import com.tencent.weread.component.feature.wrapper.FeatureWrapper;

public final class LoginLongClickListener implements View.OnLongClickListener {
    /**
     * The handler keeps no state, so one shared instance serves every view.
     */
    public static final LoginLongClickListener INSTANCE = new LoginLongClickListener();

    @Override
    public final boolean onLongClick(View it) {
        int i = LoginFragment.DEFAULT_FLAG;
        FeatureWrapper wrapper = Features.wrapper(ServiceEndPoint.class);
        ServiceEndPoint next = (ServiceEndPoint) wrapper.next();
        Features.set(FeatureSSLSocketFactory.class, Boolean.TRUE);
        wrapper.storeInstance(next);
        ToastUtil.show(next.toString());
        // Returning true consumes the long press, so the view does not also handle it as a click.
        return true;
    }
}
