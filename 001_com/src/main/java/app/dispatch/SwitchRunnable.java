/*
 * Holds a target and a second object argument so that one action can run later. The actions
 * deliver a loaded font, enforce a fragment strict-mode death penalty, report a recorder error,
 * switch a subscription tab, delete offline sync keys, store fetched member history, open a URL,
 * notify a size change, or play a ripple fade. Each branch reads only target and arg and keeps no
 * other state.
 */
package app.dispatch;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.fragment.app.strictmode.Violation;

import anim.Interpolators;


import com.tencent.wehear.api.proto.TrackSTTNet;
import com.tencent.wehear.audio.recoder.AudioRecorderException;
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeHostLayout;
import com.tencent.wehear.core.storage.entity.MemberHistory;
import com.tencent.wehear.module.offline.AudioOfflineManager;
import com.tencent.wehear.pay.MemberHistoryDataNet;
import com.tencent.wehear.pay.MemberHistoryNet;
import com.tencent.wehear.reactnative.component.RNRootViewComponent;
import com.tencent.wehear.ui.dialog.RippleView;

import app.subscribe.SelectionEffect;
import app.pay.MemberHistoryRemoteMediator;
import app.storage.dao.MemberHistoryDao;
import recorder.ViewModelHost;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tasks.LogEventTask;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that defers one of several unrelated actions. kind picks the branch in run(), and
 * target and arg must be the types that branch casts them to, or run() fails with
 * ClassCastException. Any other kind runs the ripple fade branch.
 */
public final class SwitchRunnable implements Runnable {

    // Selects which deferred action run() performs.
    public final int kind;
    /**
     * Object the branch acts on, for example the list of sync key strings for kind 7 or the
     * fetched member history payload for kind 8.
     */
    public final Object target;
    /**
     * Second input, for example the Typeface for kind 0 or the URL string for kind 9.
     */
    public final Object arg;

    public SwitchRunnable(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean located;
        int kind = this.kind;
        boolean panelLocated = false;
        Object obj = this.target;
        switch (kind) {
            case 0:
                androidx.core.content.res.ResourcesCompat.FontCallback fontLoadCallbackExecutor = (androidx.core.content.res.ResourcesCompat.FontCallback) obj;
                Typeface typeface = (Typeface) this.arg;
                fontLoadCallbackExecutor.onFontRetrieved(typeface);
                return;
            case 1:
                String str = (String) obj;
                Violation violation = (Violation) this.arg;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // Logs the violation with the fragment-strict-mode tag before rethrowing it, so
                // the cause is recorded before the exception escapes run() to whatever executes
                // this Runnable.
                Log.e("FragmentStrictMode", Intrinsics.stringPlus("Policy violation with PENALTY_DEATH in ", str), violation);
                throw violation;
            case 2:
                ViewModelHost.RecorderSession recorderSession = (ViewModelHost.RecorderSession) obj;
                Throwable th = (Throwable) this.arg;
                Intrinsics.checkNotNullParameter(recorderSession, "this$0");
                Intrinsics.checkNotNullParameter(th, "$e");
                ViewModelHost.RecorderErrorListener recorderErrorListener = recorderSession.errorListener;
                // With no listener registered, the error is dropped.
                if (recorderErrorListener != null) {
                    // arg must be an AudioRecorderException, because code and message are read
                    // through that cast.
                    recorderErrorListener.onError(recorderSession, ((AudioRecorderException) th).getCode(), ((AudioRecorderException) th).getMsg());
                    return;
                }
                return;
            case 6:
                SubscribeHostFragment subscribeHostFragment = (SubscribeHostFragment) obj;
                SelectionEffect selectionEffect = (SelectionEffect) this.arg;
                Intrinsics.checkNotNullParameter(subscribeHostFragment, "this$0");
                Intrinsics.checkNotNullParameter(selectionEffect, "$effect");
                SubscribeHostLayout subscribeHostLayout = subscribeHostFragment.layout;
                // A null layout makes the Kotlin helper throw
                // UninitializedPropertyAccessException, so the throw null after it is never
                // reached.
                if (subscribeHostLayout != null) {
                    // Moves the pager to the page index in effect.kind and passes isLocked as the
                    // smooth-scroll flag, so true animates the move and false jumps straight to
                    // the page.
                    subscribeHostLayout.getViewPager().setCurrentItem(selectionEffect.kind, selectionEffect.isLocked);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
            case 7:
                List<String> syncKeys = (List<String>) obj;
                AudioOfflineManager audioOfflineManager = (AudioOfflineManager) this.arg;
                // Each key is mapped to its stored id and deleted with a separate DAO call, so an
                // empty list deletes nothing.
                for (String str2 : syncKeys) {
                    audioOfflineManager.getSyncKeyDao().deleteSyncKey(TrackSTTNet.Companion.getSyncKeyId(str2));
                }
                return;
            case 8:
                MemberHistoryDataNet memberHistoryDataNet = (MemberHistoryDataNet) obj;
                MemberHistoryRemoteMediator memberHistoryRemoteMediator = (MemberHistoryRemoteMediator) this.arg;
                List<MemberHistoryNet> list = memberHistoryDataNet.history;
                // A null history list skips the insert, while an empty list still inserts an empty
                // batch.
                if (list != null) {
                    MemberHistoryDao memberDao = memberHistoryRemoteMediator.memberDao;
                    // Presizes the result to the source size and falls back to 10 only for a
                    // non-Collection iterable, so 3 entries give capacity 3.
                    ArrayList<MemberHistory> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (MemberHistoryNet memberHistoryNet : list) {
                        // Copies name, time, price, giftId and status from each network record
                        // into a storage entity, in the same order as the source.
                        arrayList.add(new MemberHistory(memberHistoryNet.name, memberHistoryNet.time, memberHistoryNet.price, memberHistoryNet.giftId, memberHistoryNet.status));
                    }
                    memberDao.insertMemberHistories(arrayList);
                    return;
                }
                return;
            case 9:
                Activity activity = (Activity) obj;
                String str3 = (String) this.arg;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // Opens the string with ACTION_VIEW; if no installed activity can handle the URI,
                // startActivity throws ActivityNotFoundException here.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str3)));
                return;
            case 10:
                RNRootViewComponent rNRootViewComponent = (RNRootViewComponent) obj;
                RNRootViewComponent.SizeRecord sizeRecord = (RNRootViewComponent.SizeRecord) this.arg;
                sizeRecord.notifySizeChanged();
                return;
            default:
                View view = (View) obj;
                RippleView rippleView = (RippleView) this.arg;
                Intrinsics.checkNotNullParameter(view, "$view");
                Intrinsics.checkNotNullParameter(rippleView, "this$0");
                // Scales the view to 1.3 times its size while fading it to transparent, over half
                // the ripple's duration, for example 300 ms when duration is 600.
                ViewPropertyAnimator alpha = view.animate().scaleX(1.3f).scaleY(1.3f).alpha(0.0f);
                alpha.setDuration(rippleView.duration / 2);
                alpha.setStartDelay(0L);
                alpha.setInterpolator(Interpolators.DEFAULT);
                // Chains a LogEventTask of kind 15 to run after the fade. No start() follows, so
                // the animation begins on its own on the next frame, as ViewPropertyAnimator does.
                alpha.withEndAction(new LogEventTask(rippleView, view, 15));
                return;
        }
    }
}
