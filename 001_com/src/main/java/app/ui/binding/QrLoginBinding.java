/*
 * Abstract data binding for the QR login screen, exposing its top bar, QR image, loading view,
 * expiry and failure views, status texts, and retry and feedback controls. The constructor
 * receives views already resolved by QrLoginBindingImpl and passes the component, root and local
 * field count on to ViewDataBinding. inflate is the entry point and always builds the Impl with no
 * binding component.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public abstract class QrLoginBinding extends ViewDataBinding {

    public static final int INITIAL_VALUE;

    public final ImageView imageView;

    public final QMUILoadingView loadingView;

    public final TextView expireView;

    public final QMUIAlphaTextView feedbackView;

    public final LinearLayout qrcodeFail;

    public final View qrcodeMask;

    public final TextView statusView;

    public final TextView statusDescView;

    public final TextView retryView;

    public final QMUITopBarLayout topBar;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * The parameter order differs from the field order. The subclass maps its bindings slots onto
     * these parameters by position, so any reordering must be made on both sides.
     */
    public QrLoginBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, QMUILoadingView loadingView,
                          QMUIConstraintLayout qrBox, LinearLayout qrcodeFail, View qrcodeMask, TextView expireView,
                          QMUIAlphaTextView feedbackView, TextView statusView, TextView statusDescView, TextView retryView,
                          QMUITopBarLayout topBar) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.loadingView = loadingView;
        this.qrcodeFail = qrcodeFail;
        this.qrcodeMask = qrcodeMask;
        this.expireView = expireView;
        this.feedbackView = feedbackView;
        this.statusView = statusView;
        this.statusDescView = statusDescView;
        this.retryView = retryView;
        this.topBar = topBar;
    }

    /** Inflates layout_qr_login, unattached, and binds its views. */
    public static QrLoginBinding inflate(android.view.LayoutInflater inflater) {
        // With a null parent the root gets no parent layout params, so the caller must attach it
        // and size it itself.
        return new QrLoginBindingImpl(null, inflater.inflate(com.tencent.wehear.R.layout.layout_qr_login, null, false));
    }
}
