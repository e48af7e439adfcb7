/*
 * Switch listener that hands each checked change to a coroutine run on the given context. It
 * blocks the calling thread until that coroutine finishes. Any throwable it raises, checked or
 * not, is rethrown unchanged.
 */
package app.setting;

import android.widget.CompoundButton;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class CoroutineToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CoroutineContext coroutineContext;
    public final ConfigItemBase state;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        try {
            CoroutineContext context = this.coroutineContext;
            ConfigItemBase configItemBase = this.state;
            Intrinsics.checkNotNullParameter(context, "$coroutineContext");
            // runBlocking returns only after the item update completes, so slow work inside it
            // stalls the thread that delivered the switch event.
            BuildersKt.runBlocking(context, new SectionItemSwitchCoroutine(configItemBase, checked, null));
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword here only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    public CoroutineToggleListener(CoroutineContext context, ConfigItemBase configItemBase) {
        coroutineContext = context;
        state = configItemBase;
    }

    // Rethrows checked exceptions from runBlocking without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
