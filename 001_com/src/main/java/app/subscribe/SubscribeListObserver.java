/*
 * LiveData observer that wraps each emitted list in a Resource and sets it as the view model's
 * load state, with status code 2 for kind 0 and 3 for every other kind.
 */
package app.subscribe;

import androidx.lifecycle.Observer;

import com.tencent.wehear.business.home.subscribe.SubscribeViewModel;

import java.util.List;

import result.Resource;

public final class SubscribeListObserver implements Observer {
    public final int kind;
    public final SubscribeViewModel viewModel;

    public SubscribeListObserver(SubscribeViewModel subscribeViewModel, int i) {
        this.kind = i;
        this.viewModel = subscribeViewModel;
    }

    public void onChanged(Object obj) {
        int i = this.kind;
        SubscribeViewModel subscribeViewModel = this.viewModel;
        // The emitted value is cast to List without a check, so this observer may only watch
        // list-valued data.
        List list = (List) obj;
        switch (i) {
            case 0:
                subscribeViewModel.getLoadState().setValue(new Resource<>(2, list, null, 0, null));
                return;
            default:
                subscribeViewModel.getLoadState().setValue(new Resource<>(3, list, null, 0, null));
                return;
        }
    }
}
