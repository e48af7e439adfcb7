/*
 * Pushes each new cache size into the clear-cache screen, with kind choosing the target. Kind 0
 * fills the total-size label and a line giving that size's share of internal storage; any other
 * kind fills the downloaded-album row and its clear button. Both branches format the size through
 * the fragment's formatCacheSize with requireContext, so they must run while the fragment is
 * attached. Every view is read from a fragment field that is null-checked first. A missing one
 * throws an uninitialized-property exception naming that field.
 */
package app.setting;

import android.content.Context;
import android.os.Environment;

import androidx.lifecycle.Observer;

import app.central.AppLoggers;
import app.topbar.CountFormatter;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.tencent.wehear.business.setting.ClearCacheFragment;
import views.ViewExtensions;
import kotlin.jvm.internal.Intrinsics;

public final class CacheSizeObserver implements Observer {

    public final int kind;
    public final ClearCacheFragment fragment;

    public CacheSizeObserver(ClearCacheFragment clearCacheFragment, int kind) {
        this.kind = kind;
        fragment = clearCacheFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Context context;
        switch (kind) {
            // Cache total: the label gets the formatted size, then a sentence states how much of
            // the device's data storage it occupies.
            case 0: {
                ClearCacheFragment clearCacheFragment = fragment;
                Long size = (Long) obj;
                int defaultValue = ClearCacheFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(clearCacheFragment, "this$0");
                QMUIQQFaceView totalCountTv = clearCacheFragment.totalCountTv;
                if (totalCountTv != null) {
                    context = clearCacheFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    Intrinsics.checkNotNullExpressionValue(size, "it");
                    totalCountTv.setText(ClearCacheFragment.formatCacheSize(context, size));
                    // Stays 0 when reading the total space is refused; that failure is only logged
                    // and the method goes on.
                    long totalSpace = 0;
                    try {
                        totalSpace = Environment.getDataDirectory().getTotalSpace();
                    } catch (SecurityException e) {
                        AppLoggers.INSTANCE.getDefaultLogger().error(clearCacheFragment.getTAG(), Intrinsics.stringPlus("get memory error: ", e), null);
                    }
                    // Float ratio scaled to percent. For example, 2,147,483,648 cached bytes out
                    // of 68,719,476,736 total gives 3.125, which takes the formatted branch below.
                    double percent = (size.floatValue() / ((float) totalSpace)) * 100;
                    // At one percent or more the formatted percentage is placed inside the
                    // message; below that, a fixed under-1% message is shown instead.
                    if (percent >= 1.0d) {
                        QMUIQQFaceView storageInfoTv = clearCacheFragment.storageInfoTv;
                        if (storageInfoTv != null) {
                            // The percent is narrowed to float and boxed before it goes through
                            // the shared decimal format.
                            String format = CountFormatter.decimalFormat.format(Float.valueOf(((float) percent)));
                            Intrinsics.checkNotNullExpressionValue(format, "oneDecimalFormat.format(this)");
                            storageInfoTv.setText(Intrinsics.stringPlus(Intrinsics.stringPlus(Intrinsics.stringPlus("当前已用空间，占据手机 ", format), "% "), "储存空间"));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("storageInfoTv");
                        throw null;
                    }
                    // Reached only when the percent is below 1, so this text never carries a
                    // number.
                    QMUIQQFaceView storageInfoTv = clearCacheFragment.storageInfoTv;
                    if (storageInfoTv != null) {
                        storageInfoTv.setText("当前已用空间，占据手机不足 1% 储存空间");
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("storageInfoTv");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("totalCountTv");
                throw null;
            }
            // Any nonzero kind: the downloaded-album row shows the formatted size and gets a clear
            // action tied to it.
            default: {
                ClearCacheFragment clearCacheFragment = fragment;
                Long size = (Long) obj;
                int defaultValue = ClearCacheFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(clearCacheFragment, "this$0");
                Context requireContext = clearCacheFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                Intrinsics.checkNotNullExpressionValue(size, "it");
                // Formatted once and reused for both the description text and the click listener.
                String formatCacheSize = ClearCacheFragment.formatCacheSize(requireContext, size);
                ClearCacheFragment.CacheClearItemView descItemView = clearCacheFragment.downloadAlbumItemView;
                if (descItemView != null) {
                    descItemView.getDescTv().setText(formatCacheSize);
                    ClearCacheFragment.CacheClearItemView buttonItemView = clearCacheFragment.downloadAlbumItemView;
                    if (buttonItemView != null) {
                        // Clearing is offered only when something is cached; a size of 0 disables
                        // the button.
                        buttonItemView.getClearBtn().setEnabled(size.longValue() > 0);
                        // The row field is read and null-checked again before each use.
                        ClearCacheFragment.CacheClearItemView clickItemView = clearCacheFragment.downloadAlbumItemView;
                        if (clickItemView != null) {
                            // A new listener carrying this update's formatted size is attached on
                            // every change, so the action reflects the size current at this
                            // update.
                            ViewExtensions.setThrottledClickListener(clickItemView.getClearBtn(), 0L, new ClearCacheClickListener(clearCacheFragment, formatCacheSize), 1);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadAlbumItemView");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("downloadAlbumItemView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("downloadAlbumItemView");
                throw null;
            }
        }
    }
}
