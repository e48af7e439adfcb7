package app.service.coroutine;

import com.tencent.wehear.service.AppCacheManageService;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes all three cache sizes to AppCacheManageService.onSizesChanged each time one observed size
 * changes. The changed size is the argument, and the other two are read from the service's
 * observable values. kind decides which slot the argument fills: 0 for the first, anything else
 * for the third. The second size is only ever read, never taken from the argument.
 */
public final class AppCacheObserver implements androidx.lifecycle.Observer {

    public final int kind;

    public final AppCacheManageService service;

    public AppCacheObserver(AppCacheManageService appCacheManageService, int kind) {
        this.kind = kind;
        this.service = appCacheManageService;
    }

    // kind 0 observes the first size, any other kind the third one; missing sizes count as 0.
    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        // This shared zero stands in for any size the service has not set yet, so a missing value
        // counts as 0 instead of failing when it is unboxed.
        Number zero = 0L;
        switch (kind) {
            case 0: {
                AppCacheManageService service = this.service;
                Long size = (Long) obj;
                Intrinsics.checkNotNullParameter(service, "this$0");
                // A null update throws here instead of counting as 0, unlike the sizes read from
                // the service.
                Intrinsics.checkNotNullExpressionValue(size, "it");
                long primary = size;
                Number secondaryValue = (Long) service.secondarySize.getValue();
                long secondary = (secondaryValue == null ? zero : secondaryValue).longValue();
                Number tertiaryValue = (Long) service.tertiarySize.getValue();
                // For example, an update of 500 with the second size unset and the third at 200
                // calls onSizesChanged(500, 0, 200).
                service.onSizesChanged(primary, secondary, (tertiaryValue != null ? tertiaryValue : zero).longValue());
                return;
            }
            default: {
                AppCacheManageService service = this.service;
                Long size = (Long) obj;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Number primaryValue = (Long) service.primarySize.getValue();
                long primary = (primaryValue == null ? zero : primaryValue).longValue();
                Number secondaryValue = (Long) service.secondarySize.getValue();
                long secondary = (secondaryValue != null ? secondaryValue : zero).longValue();
                Intrinsics.checkNotNullExpressionValue(size, "it");
                // For example, an update of 300 with the first size at 1000 and the second unset
                // calls onSizesChanged(1000, 0, 300).
                service.onSizesChanged(primary, secondary, size);
                return;
            }
        }
    }
}
