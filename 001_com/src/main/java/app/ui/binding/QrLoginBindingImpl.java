/*
 * Concrete binding for layout_qr_login, which has no variables. The constructor maps the layout's
 * views into a 12-slot array, hands them to QrLoginBinding, tags the root with this binding and
 * schedules a first rebind. dirtyFlags tracks pending work under the instance lock: construction
 * and invalidateAll set it to 1, executeBindings clears it, and hasPendingBindings reports whether
 * it is nonzero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.tencent.wehear.R;

public class QrLoginBindingImpl extends QrLoginBinding  {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so slots 1
     * through 11 line up with the casts in the private constructor; for example, R.id.qr_box lands
     * in slot 2 and becomes the qrBox argument.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        viewIdIndex.put(R.id.topbar, 1);
        viewIdIndex.put(R.id.qr_box, 2);
        viewIdIndex.put(R.id.loading_view, 3);
        viewIdIndex.put(R.id.imageview_qrcode, 4);
        viewIdIndex.put(R.id.qrcode_mask, 5);
        viewIdIndex.put(R.id.qrcode_fail, 6);
        viewIdIndex.put(R.id.textview_expire, 7);
        viewIdIndex.put(R.id.textview_retry, 8);
        viewIdIndex.put(R.id.textview_qr_status, 9);
        viewIdIndex.put(R.id.textview_qr_status_desc, 10);
        viewIdIndex.put(R.id.textview_qr_login_fail_feedback, 11);
    }

    /**
     * Starts at -1, with all bits set, so the binding counts as pending until the constructor sets
     * it to 1.
     */
    public long dirtyFlags = -1L;

    public QrLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root));
    }

    private QrLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0 /* localFieldCount=0 */,
                (ImageView) bindings[4],
                (QMUILoadingView) bindings[3],
                (QMUIConstraintLayout) bindings[2],
                (LinearLayout) bindings[6],
                (View) bindings[5],
                (TextView) bindings[7],
                (QMUIAlphaTextView) bindings[11],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[8],
                (QMUITopBarLayout) bindings[1]);
        ((QMUIWindowInsetLayout2) bindings[0]).setTag(null);
        // Storing this binding under R.id.dataBinding lets data binding find the existing binding
        // from the root view later.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // Collects the root (slot 0) and the views with ids into their slots.
    private static Object[] mapBindings(DataBindingComponent bindingComponent, View root) {
        Object[] bindings = new Object[12];
        // The 12 slots cover the root at index 0 and indices 1 through 11 from viewIdIndex. The
        // null argument means no included layouts are mapped.
        bindings = mapBindings(bindingComponent, root, 12, null, viewIdIndex);
        return bindings;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // The layout has no variables or observed fields: a rebind only clears the dirty flag.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables that could be set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
