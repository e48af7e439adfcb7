package app.dispatch;

import album.download.SttPositionState;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.fragment.app.strictmode.Violation;

import anim.Interpolators;

import kotlin.jvm.internal.Ref;

import com.tencent.wehear.api.proto.TrackSTTNet;
import com.tencent.wehear.audio.recoder.AudioRecorderException;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.business.album.view.TrackSttRootLayout;
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeHostLayout;
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager;
import com.tencent.wehear.core.storage.entity.MemberHistory;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode;
import com.tencent.wehear.core.storage.entity.TrackSttParagraph;
import com.tencent.wehear.module.offline.AudioOfflineManager;
import com.tencent.wehear.pay.MemberHistoryDataNet;
import com.tencent.wehear.pay.MemberHistoryNet;
import com.tencent.wehear.pay.PayServiceConstants;
import com.tencent.wehear.reactnative.component.RNRootViewComponent;
import com.tencent.wehear.ui.dialog.RippleView;

import app.subscribe.SelectionEffect;
import app.album2.LyricsRunnable;
import app.pay.MemberHistoryRemoteMediator;
import app.storage.dao.MemberHistoryDao;
import app.util2.CacheInfoReader;
import download.DownloadTask;
import player.core.UiEventTask;
import recorder.ViewModelHost;
import result.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import tasks.LogEventTask;

/**
 * Runnable that defers one of several unrelated actions. kind picks the branch in run(), and
 * target and arg must be the types that branch casts them to, or run() fails with
 * ClassCastException. Any kind outside 0 to 10 runs the ripple fade branch.
 */
public final class SwitchRunnable implements Runnable {

    // Selects which deferred action run() performs.
    public final int kind;
    /**
     * Receiver of the action; its type depends on kind.
     */
    public final Object target;
    /**
     * Second operand; its type also depends on kind.
     */
    public final Object arg;

    public SwitchRunnable(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Runs exactly one branch per call. Every branch returns or throws, so none falls through into
     * the next.
     */
    @Override // java.lang.Runnable
    public final void run() {
        boolean located;
        int kind = this.kind;
        boolean panelLocated = false;
        Object obj = this.target;
        switch (kind) {
            case 0:
                FontLoader.FontLoadCallbackExecutor fontLoadCallbackExecutor = (FontLoader.FontLoadCallbackExecutor) obj;
                Typeface typeface = (Typeface) this.arg;
                fontLoadCallbackExecutor.onFontLoaded(typeface);
                return;
            // Logs and then throws the violation, so this branch never returns normally.
            case 1:
                String str = (String) obj;
                Violation violation = (Violation) this.arg;
                v3.a_2 strictMode = v3.a_2.a;
                s4.a_2.g(violation, "$violation");
                Log.e("FragmentStrictMode", s4.a_2.p("Policy violation with PENALTY_DEATH in ", str), violation);
                throw violation;
            // arg must be an AudioRecorderException whenever the session has an error listener.
            // With no listener the error is dropped.
            case 2:
                ViewModelHost.RecorderSession recorderSession = (ViewModelHost.RecorderSession) obj;
                Throwable th = (Throwable) this.arg;
                s4.a_2.g(recorderSession, "this$0");
                s4.a_2.g(th, "$e");
                ViewModelHost.RecorderErrorListener recorderErrorListener = recorderSession.errorListener;
                if (recorderErrorListener != null) {
                    recorderErrorListener.onError(recorderSession, ((AudioRecorderException) th).getCode(), ((AudioRecorderException) th).getMsg());
                    return;
                }
                return;
            // Here target is the lock object and arg is the task.
            case 3:
                Object obj2 = this.arg;
                DownloadTask downloadTask = (DownloadTask) obj2;
                s4.a_2.g(obj, "$lock");
                s4.a_2.g(downloadTask, "this$0");
                // The cache write and the clearing of pendingUpdate both happen under the lock
                // given as target. Code that reads or sets pendingUpdate under the same lock sees
                // both steps or neither.
                synchronized (obj) {
                    CacheInfoReader.update(downloadTask.key, downloadTask.cacheInfo);
                    downloadTask.pendingUpdate = null;
                }
                return;
            // Finds the text given by the "absPos" and "absContent" arguments in the transcript,
            // scrolls to it and schedules follow-up tasks. When it cannot, it falls back to the
            // current playback position.
            case 4:
                LyricsFragment lyricsFragment = (LyricsFragment) obj;
                Resource resource = (Resource) this.arg;
                // Set before any lookup, so it stays true whether or not the text is found.
                lyricsFragment.isScrollLocked = true;
                int state = resource.state;
                TrackSttRootLayout trackSttRootLayout = lyricsFragment.rootLayout;
                if (trackSttRootLayout == null) {
                    s4.a_2.r("rootLayout");
                    throw null;
                }
                // 8 is View.GONE; a hidden list skips locating entirely.
                if (trackSttRootLayout.getRecyclerView().getVisibility() != 8) {
                    Bundle arguments = lyricsFragment.getArguments();
                    int absPos = arguments != null ? arguments.getInt("absPos", -1) : -1;
                    if (absPos >= 0) {
                        Bundle arguments2 = lyricsFragment.getArguments();
                        if (arguments2 == null) {
                            located = false;
                        } else {
                            String string = arguments2.getString("absContent");
                            if (string == null || string.length() == 0) {
                                located = false;
                            } else {
                                // Inclusive end offset: absPos 10 with a 5 character absContent
                                // gives endPos 14.
                                int endPos = string.length() + absPos - 1;
                                Ref.ObjectRef<TrackSTTPosInfoNode> startNodeRef = new Ref.ObjectRef<>();
                                Ref.ObjectRef<TrackSTTPosInfoNode> endNodeRef = new Ref.ObjectRef<>();
                                // Both ends must fall in some paragraph. A negative index for
                                // either end leaves located false.
                                int startIndex = lyricsFragment.sttAdapter.findParagraphIndex(absPos);
                                if (startIndex < 0) {
                                    located = false;
                                } else {
                                    int endIndex = lyricsFragment.sttAdapter.findParagraphIndex(endPos);
                                    if (endIndex < 0) {
                                        located = false;
                                    } else {
                                        TrackSttParagraph startParagraph = lyricsFragment.sttAdapter.getParagraph(startIndex);
                                        if (startParagraph != null) {
                                            List<TrackSTTPosInfoNode> posInfo = startParagraph.getPosInfo();
                                            if (posInfo != null) {
                                                startNodeRef.element = CollectionsKt.getOrNull(posInfo, 0);
                                                int size = posInfo.size();
                                                // Walks forward from node 1. Each node starting at
                                                // or before absPos becomes the candidate, and the
                                                // walk stops at the first one that also ends after
                                                // absPos, i.e. contains it. If none contains it, the
                                                // last node starting at or before absPos is kept.
                                                for (int index = 1; index < size; index++) {
                                                    long pos = absPos;
                                                    if (pos >= posInfo.get(index).getPosInfo().getPosStart()) {
                                                        startNodeRef.element = posInfo.get(index);
                                                        if (posInfo.get(index).getPosInfo().getPosEnd() > pos) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (startNodeRef.element == null) {
                                            located = false;
                                        } else {
                                            TrackSttParagraph endParagraph = lyricsFragment.sttAdapter.getParagraph(endIndex);
                                            if (endParagraph != null) {
                                                List<TrackSTTPosInfoNode> posInfo2 = endParagraph.getPosInfo();
                                                if (posInfo2 != null && !posInfo2.isEmpty()) {
                                                    endNodeRef.element = posInfo2.get(posInfo2.size() - 1);
                                                    // Mirror of the start search, walking back from the
                                                    // last node. Each node ending after endPos becomes
                                                    // the candidate, and the walk stops at the first one
                                                    // that also starts at or before it.
                                                    for (int index = posInfo2.size() - 2; -1 < index; index--) {
                                                        long pos = endPos;
                                                        if (pos < posInfo2.get(index).getPosInfo().getPosEnd()) {
                                                            endNodeRef.element = posInfo2.get(index);
                                                            if (pos >= posInfo2.get(index).getPosInfo().getPosStart()) {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Both boundary nodes must be found and resource.state
                                            // must be 3 before anything scrolls.
                                            if (endNodeRef.element == null || state != 3) {
                                                located = false;
                                            } else {
                                                TrackSttRootLayout trackSttRootLayout2 = lyricsFragment.rootLayout;
                                                if (trackSttRootLayout2 == null) {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                                MatchParentLinearLayoutManager layoutManager = trackSttRootLayout2.getLayoutManager();
                                                // Throws NullPointerException before scrolling if
                                                // keyboardState is null.
                                                Objects.requireNonNull(lyricsFragment.keyboardState);
                                                // The adapter position passed is one past the
                                                // paragraph index.
                                                lyricsFragment.scrollToParagraph(layoutManager, startIndex + 1, lyricsFragment.listTopPadding, true);
                                                TrackSttRootLayout trackSttRootLayout3 = lyricsFragment.rootLayout;
                                                if (trackSttRootLayout3 == null) {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                                // Both tasks run later on the view's thread, the 100
                                                // ms one before the 300 ms one. Only the later one
                                                // receives the start and end node holders.
                                                trackSttRootLayout3.postDelayed(new UiEventTask(lyricsFragment, startIndex, absPos, 1), 100L);
                                                TrackSttRootLayout trackSttRootLayout4 = lyricsFragment.rootLayout;
                                                if (trackSttRootLayout4 == null) {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                                trackSttRootLayout4.postDelayed(new LyricsRunnable(lyricsFragment, state, startIndex, startNodeRef, absPos, endIndex, endNodeRef, endPos, 0), 300L);
                                                located = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        located = false;
                    }
                } else {
                    located = false;
                }
                // Records the outcome whichever branch above was taken.
                lyricsFragment.isUserScrolling = located;
                // When userScrolling is false, the list follows the current playback position if
                // one is known.
                if (!lyricsFragment.userScrolling) {
                    SttPositionState position = lyricsFragment.getViewModel().playerState.sttPosition.getValue();
                    if (position != null) {
                        lyricsFragment.handleSttScroll(position);
                    }
                }
                // Unlike the panel branch, this one also hides the empty view and the related info
                // view.
                lyricsFragment.selectionController.setActive(false);
                TrackSttRootLayout trackSttRootLayout5 = lyricsFragment.rootLayout;
                if (trackSttRootLayout5 == null) {
                    s4.a_2.r("rootLayout");
                    throw null;
                }
                trackSttRootLayout5.getEmptyView().hide();
                TrackSttRootLayout trackSttRootLayout6 = lyricsFragment.rootLayout;
                if (trackSttRootLayout6 != null) {
                    trackSttRootLayout6.getRelatedInfoView().setVisibility(8);
                    return;
                } else {
                    s4.a_2.r("rootLayout");
                    throw null;
                }
            // Same locating steps as the branch above, for the panel fragment. It uses task
            // variants 2 and 1 and leaves the empty and related info views untouched.
            case 5:
                LyricsPanelFragment lyricsPanelFragment = (LyricsPanelFragment) obj;
                Resource resource2 = (Resource) this.arg;
                lyricsPanelFragment.isScrollLocked = true;
                int state2 = resource2.state;
                TrackSttRootLayout trackSttRootLayout7 = lyricsPanelFragment.rootLayout;
                if (trackSttRootLayout7 == null) {
                    s4.a_2.r("rootLayout");
                    throw null;
                }
                if (trackSttRootLayout7.getRecyclerView().getVisibility() != 8) {
                    Bundle arguments3 = lyricsPanelFragment.getArguments();
                    int panelAbsPos = arguments3 != null ? arguments3.getInt("absPos", -1) : -1;
                    if (panelAbsPos >= 0) {
                        Bundle arguments4 = lyricsPanelFragment.getArguments();
                        if (arguments4 != null) {
                            String string2 = arguments4.getString("absContent");
                            if (string2 != null && !string2.isEmpty()) {
                                int panelEndPos = string2.length() + panelAbsPos - 1;
                                Ref.ObjectRef<TrackSTTPosInfoNode> panelStartNodeRef = new Ref.ObjectRef<>();
                                Ref.ObjectRef<TrackSTTPosInfoNode> panelEndNodeRef = new Ref.ObjectRef<>();
                                int panelStartIndex = lyricsPanelFragment.sttAdapter.findParagraphIndex(panelAbsPos);
                                if (panelStartIndex >= 0) {
                                    int panelEndIndex = lyricsPanelFragment.sttAdapter.findParagraphIndex(panelEndPos);
                                    if (panelEndIndex >= 0) {
                                        TrackSttParagraph panelStartParagraph = lyricsPanelFragment.sttAdapter.getParagraph(panelStartIndex);
                                        if (panelStartParagraph != null) {
                                            List<TrackSTTPosInfoNode> posInfo3 = panelStartParagraph.getPosInfo();
                                            if (posInfo3 != null) {
                                                panelStartNodeRef.element = CollectionsKt.getOrNull(posInfo3, 0);
                                                int size3 = posInfo3.size();
                                                for (int index = 1; index < size3; index++) {
                                                    long pos = panelAbsPos;
                                                    if (pos >= posInfo3.get(index).getPosInfo().getPosStart()) {
                                                        panelStartNodeRef.element = posInfo3.get(index);
                                                        if (posInfo3.get(index).getPosInfo().getPosEnd() > pos) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (panelStartNodeRef.element != null) {
                                            TrackSttParagraph panelEndParagraph = lyricsPanelFragment.sttAdapter.getParagraph(panelEndIndex);
                                            if (panelEndParagraph != null) {
                                                List<TrackSTTPosInfoNode> posInfo4 = panelEndParagraph.getPosInfo();
                                                if (posInfo4 != null && !posInfo4.isEmpty()) {
                                                    panelEndNodeRef.element = posInfo4.get(posInfo4.size() - 1);
                                                    for (int index = posInfo4.size() - 2; -1 < index; index--) {
                                                        long pos = panelEndPos;
                                                        if (pos < posInfo4.get(index).getPosInfo().getPosEnd()) {
                                                            panelEndNodeRef.element = posInfo4.get(index);
                                                            if (pos >= posInfo4.get(index).getPosInfo().getPosStart()) {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (panelEndNodeRef.element != null && state2 == 3) {
                                                TrackSttRootLayout trackSttRootLayout8 = lyricsPanelFragment.rootLayout;
                                                if (trackSttRootLayout8 == null) {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                                MatchParentLinearLayoutManager layoutManager2 = trackSttRootLayout8.getLayoutManager();
                                                Objects.requireNonNull(lyricsPanelFragment.keyboardState);
                                                lyricsPanelFragment.scrollToParagraph(layoutManager2, panelStartIndex + 1, lyricsPanelFragment.listTopPadding, true);
                                                TrackSttRootLayout trackSttRootLayout9 = lyricsPanelFragment.rootLayout;
                                                if (trackSttRootLayout9 == null) {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                                trackSttRootLayout9.postDelayed(new UiEventTask(lyricsPanelFragment, panelStartIndex, panelAbsPos, 2), 100L);
                                                TrackSttRootLayout trackSttRootLayout10 = lyricsPanelFragment.rootLayout;
                                                if (trackSttRootLayout10 != null) {
                                                    trackSttRootLayout10.postDelayed(new LyricsRunnable(lyricsPanelFragment, state2, panelStartIndex, panelStartNodeRef, panelAbsPos, panelEndIndex, panelEndNodeRef, panelEndPos, 1), 300L);
                                                    panelLocated = true;
                                                } else {
                                                    s4.a_2.r("rootLayout");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                lyricsPanelFragment.isUserScrolling = panelLocated;
                if (!lyricsPanelFragment.userScrolling) {
                    SttPositionState panelPosition = lyricsPanelFragment.getViewModel().playerState.sttPosition.getValue();
                    if (panelPosition != null) {
                        lyricsPanelFragment.handleSttScroll(panelPosition);
                    }
                }
                lyricsPanelFragment.selectionController.setActive(false);
                return;
            case 6:
                SubscribeHostFragment subscribeHostFragment = (SubscribeHostFragment) obj;
                SelectionEffect selectionEffect = (SelectionEffect) this.arg;
                s4.a_2.g(subscribeHostFragment, "this$0");
                s4.a_2.g(selectionEffect, "$effect");
                SubscribeHostLayout subscribeHostLayout = subscribeHostFragment.layout;
                if (subscribeHostLayout != null) {
                    // selectionEffect.kind picks the page. isLocked goes in as the second argument
                    // of setCurrentItem, which the pager treats as its smooth-scroll flag.
                    subscribeHostLayout.getViewPager().setCurrentItem(selectionEffect.kind, selectionEffect.isLocked);
                    return;
                } else {
                    s4.a_2.r("layout");
                    throw null;
                }
            case 7:
                // One delete per key, each by the id derived from that key. An empty list deletes
                // nothing.
                List<String> syncKeys = (List<String>) obj;
                AudioOfflineManager audioOfflineManager = (AudioOfflineManager) this.arg;
                for (String str2 : syncKeys) {
                    audioOfflineManager.syncKeyDao.delete(TrackSTTNet.Companion.getSyncKeyId(str2));
                }
                return;
            case 8:
                MemberHistoryDataNet memberHistoryDataNet = (MemberHistoryDataNet) obj;
                MemberHistoryRemoteMediator memberHistoryRemoteMediator = (MemberHistoryRemoteMediator) this.arg;
                // A null history list inserts nothing. Otherwise every entry is mapped field for
                // field and written in one insertAll call.
                List<MemberHistoryNet> list = memberHistoryDataNet.history;
                if (list != null) {
                    MemberHistoryDao memberDao = memberHistoryRemoteMediator.memberDao;
                    // The value is used only as the initial capacity; the list still grows as
                    // entries are added.
                    ArrayList<MemberHistory> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (MemberHistoryNet memberHistoryNet : list) {
                        arrayList.add(new MemberHistory(memberHistoryNet.name, memberHistoryNet.time, memberHistoryNet.price, memberHistoryNet.giftId, memberHistoryNet.status));
                    }
                    memberDao.insertAll(arrayList);
                    return;
                }
                return;
            case 9:
                Activity activity = (Activity) obj;
                String str3 = (String) this.arg;
                int payInitialState = PayServiceConstants.INITIAL_STATE;
                s4.a_2.g(activity, "$activity");
                // arg must be a URI string. startActivity throws ActivityNotFoundException if no
                // app handles the view intent.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str3)));
                return;
            case 10:
                RNRootViewComponent rNRootViewComponent = (RNRootViewComponent) obj;
                RNRootViewComponent.SizeRecord sizeRecord = (RNRootViewComponent.SizeRecord) this.arg;
                RNRootViewComponent.SizeRecord.notifySizeChanged(rNRootViewComponent, sizeRecord);
                return;
            // Reached for every kind other than 0 to 10.
            default:
                View view = (View) obj;
                RippleView rippleView = (RippleView) this.arg;
                int rippleInitialState = RippleView.INITIAL_STATE;
                s4.a_2.g(view, "$view");
                s4.a_2.g(rippleView, "this$0");
                // Grows the view to 1.3 times its size while fading it out over half the ripple
                // duration, e.g. 600 ms gives 300 ms.
                ViewPropertyAnimator alpha = view.animate().scaleX(1.3f).scaleY(1.3f).alpha(0.0f);
                alpha.setDuration(rippleView.duration / 2);
                // A view's animator keeps settings from earlier animations, so the delay is reset
                // to zero explicitly.
                alpha.setStartDelay(0L);
                alpha.setInterpolator(Interpolators.DEFAULT);
                // No start() call is needed: the animation begins on its own at the next frame,
                // and the end action runs after it finishes.
                alpha.withEndAction(new LogEventTask(rippleView, view, 15));
                return;
        }
    }
}
