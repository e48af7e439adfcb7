/*
 * Implements androidx.lifecycle.Observer as one class that stands in for many callbacks. Each
 * instance pairs a target object with a type code, and onChanged switches on that code. Each
 * branch casts the target and the emitted value to the classes it expects, then updates that
 * target's views, fields or jobs. Codes 0 to 11 each have their own branch, and every other code
 * falls to the RentaVex service branch. Every branch returns on its own, so nothing carries over
 * between branches. Most branches need the target's layout or binding fields to be set before a
 * value arrives; an unset field makes Intrinsics throw.
 */
package app.observer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import dimen.DimenUtils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.tencent.wehear.R;
import com.tencent.wehear.app.WeHearApplicationLike;
import com.tencent.wehear.arch.NavTabHostFragment;
import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeLayout;
import com.tencent.wehear.business.home.subscribe.SubscribeToolBar;
import com.tencent.wehear.business.member.MemberFragment;
import com.tencent.wehear.business.member.MemberLayout;
import com.tencent.wehear.business.recorder.AudioEditBaseFragment;
import com.tencent.wehear.business.recorder.RecorderDraftFragment;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.recorder.UploadAudioSelectFragment;
import com.tencent.wehear.business.recorder.UploadAudioSelectLayout;
import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout;
import com.tencent.wehear.business.recorder.view.RemoteTipLayout;
import com.tencent.wehear.business.setting.AboutFragment;
import com.tencent.wehear.business.setting.ClearCacheFragment;
import com.tencent.wehear.business.setting.SettingFragment;
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent;
import com.tencent.wehear.combo.component.ListLayoutComponent;
import com.tencent.wehear.core.central.MemberInfo;
import com.tencent.wehear.module.feature.FeatureShowDebugInfo;
import com.tencent.wehear.module.rentavex.RentaVexServiceImpl;
import com.tencent.wehear.service.RedPoint;
import com.tencent.weread.component.feature.Features;
import com.tencent.weread.ds.hear.track.album.AlbumCoverBoxInfo;
import com.tencent.weread.ds.hear.track.album.AlbumTO;
import com.tencent.weread.ds.hear.track.album.AlbumVO;
import com.tencent.weread.ds.hear.user.UserTO;

import app.subscribe.AlbumSubscribeInfo;
import app.subscribe.SubscribeListAdapter;
import app.subscribe.SubscribeListMode;

import app.ui.binding.AboutBinding;
import app.track.TrackTagState;
import app.recorder.AlbumClickHandler;
import app.setting.CacheClearClickAction;
import app.pagepanel.SystemBarStyle;

import androidx.core.content.ContextCompat;
import views.ViewExtensions;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.Job;

import util.DisplayUtils;
import com.qmuiteam.qmui.util.QMUISpanHelper;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ObserverDispatcher implements Observer {
    /**
     * Picks the branch in onChanged: 0 to 11 have dedicated cases, and any other value takes the
     * default service branch.
     */
    public final int type;
    /**
     * Each branch casts this to its own class, so a type code paired with the wrong target throws
     * ClassCastException on the first emitted value.
     */
    public final Object target;

    public ObserverDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only case 6 uses this; it starts null, so a null album leaves it null and sends that
        // case to its tag-view branch.
        AlbumTO albumTO = null;
        // Same value as View.GONE; case 1 uses it to hide the nav layout.
        int gone = 8;
        // Never set to true, so the ternaries in cases 9 and 10 reduce to their plain conditions.
        boolean fallback = false;
        switch (this.type) {
            case 0:
                // Forwards the foreground flag unchanged to the application object.
                WeHearApplicationLike.onAppForegroundChanged((WeHearApplicationLike) this.target, (Boolean) obj);
                return;
            case 1: {
                NavTabHostFragment fragment = (NavTabHostFragment) this.target;
                Boolean visible = (Boolean) obj;
                int defaultTabIndex = NavTabHostFragment.DEFAULT_TAB_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ViewGroup navLayout = fragment.getNavLayout();
                // A null emission throws here rather than being read as false.
                Intrinsics.checkNotNullExpressionValue(visible, "it");
                // 0 is View.VISIBLE, so true shows the nav layout and false removes it from
                // layout.
                navLayout.setVisibility(visible.booleanValue() ? 0 : gone);
                return;
            }
            case 2:
                WehearFragment.notifySystemUiInfo((WehearFragment) this.target, (SystemBarStyle) obj);
                return;
            case 3: {
                SubscribeFragment fragment = (SubscribeFragment) this.target;
                Pair pair = (Pair) obj;
                int stable = SubscribeFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The pair carries the checked album list first and a Boolean second; a null pair
                // leaves the toolbar and the list untouched.
                if (pair != null) {
                    List items = (List) pair.getFirst();
                    boolean isCollection = items instanceof Collection;
                    // true when any item allows downloading
                    boolean downloadEnabled = false;
                    // A List is always a Collection, so this guard only skips the scan when the
                    // list is empty, leaving the flag false.
                    if (!isCollection || !items.isEmpty()) {
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            // The scan stops at the first album whose info reports an update; for
                            // example, [no update, update, no update] sets the flag at the second
                            // item.
                            if (((AlbumSubscribeInfo) it.next()).getInfo().getHasUpdate()) {
                                downloadEnabled = true;
                                break;
                            }
                        }
                    }
                    // true when any item allows clearing
                    boolean clearEnabled = false;
                    if (!isCollection || !items.isEmpty()) {
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            // Uses the same scan but keys on getHasDownloaded, so one downloaded
                            // album among the checked ones is enough to enable clearing.
                            if (((AlbumSubscribeInfo) it.next()).getInfo().getHasDownloaded()) {
                                clearEnabled = true;
                                break;
                            }
                        }
                    }
                    // With nothing checked, all three edit-mode items end up disabled.
                    boolean unsubscribeEnabled = !items.isEmpty();
                    SubscribeLayout subscribeLayout = fragment.rootLayout;
                    // Throws if the root layout has not been assigned yet; the throw null after it
                    // is never reached.
                    if (subscribeLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    SubscribeToolBar editModeToolBar = subscribeLayout.getEditModeToolBar();
                    editModeToolBar.downloadItem.setEnabled(downloadEnabled);
                    editModeToolBar.clearDownloadItem.setEnabled(clearEnabled);
                    editModeToolBar.unsubscribeItem.setEnabled(unsubscribeEnabled);
                    SubscribeLayout checkedLayout = fragment.rootLayout;
                    if (checkedLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    Iterable checkedItems = (List) pair.getFirst();
                    ((Boolean) pair.getSecond()).booleanValue();
                    Intrinsics.checkNotNullParameter(checkedItems, "checkedItems");
                    SubscribeListAdapter adapter = checkedLayout.getListAdapter();
                    // Locks on the adapter's current checked-id set while the replacement set is
                    // built and installed.
                    synchronized (adapter.getCheckedIds()) {
                        // The starting capacity is the list size, or 10 if the iterable were not a
                        // collection.
                        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(checkedItems, 10));
                        for (AlbumSubscribeInfo item : (Iterable<AlbumSubscribeInfo>) checkedItems) {
                            ids.add(item.getAlbum().getInfo().getAlbumId());
                        }
                        // Duplicate album ids collapse into one entry in the set.
                        adapter.setCheckedIds(CollectionsKt.toSet(ids));
                    }
                    int itemCount = adapter.getItemCount();
                    // Notifies every row with a null payload, so each row rebinds against the new
                    // checked ids.
                    adapter.notifyItemRangeChanged(0, itemCount, null);
                }
                return;
            }
            case 4: {
                SubscribeHostFragment fragment = (SubscribeHostFragment) this.target;
                SubscribeListMode subscribeListMode = (SubscribeListMode) obj;
                int stable = SubscribeHostFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The emitted mode is not passed on; the fragment reacts through its own
                // onListModeChanged.
                fragment.onListModeChanged();
                return;
            }
            case 5: {
                MemberFragment fragment = (MemberFragment) this.target;
                MemberInfo memberInfo = (MemberInfo) obj;
                int stable = MemberFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                MemberLayout memberLayout = fragment.layout;
                if (memberLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                // Forwards the member info to the layout's flow, a null value included.
                memberLayout.getMemberInfoFlow().setValue(memberInfo);
                return;
            }
            case 6: {
                // The target must be a RecorderDraftFragment, although only AudioEditBaseFragment
                // members are used below.
                AudioEditBaseFragment fragment = (RecorderDraftFragment) this.target;
                AlbumVO albumVO = (AlbumVO) obj;
                int stable = RecorderDraftFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (albumVO != null) {
                    albumTO = albumVO.getInfo();
                }
                // Album type 1 switches to topic mode: tags are hidden, topics are shown, and the
                // topic input is seeded with a single user tag holding the album name. A null
                // album, null info or any other type restores the tag view instead.
                if (albumTO != null && albumTO.getType() == 1) {
                    fragment.getRootLayout().getTagContainer().setVisibility(View.GONE);
                    fragment.getRootLayout().getTopicContainer().setVisibility(View.VISIBLE);
                    fragment.getRootLayout().getTopicInputContainer()
                            .setTags(new TrackTagState()
                                    .addUserTag(albumTO.getName()).getData(), true);
                } else {
                    fragment.getRootLayout().getTagContainer().setVisibility(View.VISIBLE);
                    fragment.getRootLayout().getTopicContainer().setVisibility(View.GONE);
                }
                return;
            }
            case 7: {
                RemoteRecorderFragment fragment = (RemoteRecorderFragment) this.target;
                AlbumVO albumVO = (AlbumVO) obj;
                int stable = RemoteRecorderFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RemoteRecorderLayout remoteRecorderLayout = fragment.rootLayout;
                if (remoteRecorderLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                RemoteTipLayout tipLayout = remoteRecorderLayout.getTipLayout();
                String blurHash;
                AlbumTO info;
                AlbumCoverBoxInfo coverBoxInfo;
                // Walks album, info and cover box in turn; a null at any step hands null to the
                // tip layout.
                if (albumVO != null && (info = albumVO.getInfo()) != null && (coverBoxInfo = info.getCoverBoxInfo()) != null) {
                    blurHash = coverBoxInfo.getBlurHash();
                } else {
                    blurHash = null;
                }
                tipLayout.setBlurHash(blurHash);
                // Without album info, the subtitle and the title click handler keep whatever they
                // had before.
                if (albumVO == null || albumVO.getInfo() == null) {
                    return;
                }
                // One dp converted to pixels, for example 3 on a screen of density 3, which the
                // span helper takes as spacing beside the icon.
                int dpToPx = DimenUtils.dpToPx(fragment, 1);
                String name = albumVO.getInfo().getName();
                ViewGroup viewGroup = fragment.rootLayout;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                Context context = viewGroup.getContext();
                // The arrow icon that is drawn next to the album name in the top bar subtitle.
                Drawable arrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_time_arrow);
                RemoteRecorderLayout spanLayout = fragment.rootLayout;
                if (spanLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                CharSequence subtitle = QMUISpanHelper.generateSideIconText(false, dpToPx, name, arrowDrawable,
                        R.attr.wh_skin_support_color_08, spanLayout);
                RemoteRecorderLayout topBarLayout = fragment.rootLayout;
                if (topBarLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                QMUITopBar topBar = topBarLayout.getTopBar().getTopBar();
                // setSubTitle creates the subtitle view on first use, and hides it while the
                // subtitle is empty.
                topBar.setSubTitle(subtitle);
                RemoteRecorderLayout titleLayout = fragment.rootLayout;
                if (titleLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                LinearLayout titleContainerView = titleLayout.getTopBar().getTopBar().getTitleContainerView();
                Intrinsics.checkNotNullExpressionValue(titleContainerView, "rootLayout.topBar.topBar.titleContainerView");
                // Each emission installs a fresh throttled handler bound to the current album, so
                // taps on the title always act on the latest value.
                ViewExtensions.throttleClick(titleContainerView, 0L, new AlbumClickHandler(fragment, albumVO), 1);
                return;
            }
            case 8: {
                UploadAudioSelectFragment fragment = (UploadAudioSelectFragment) this.target;
                List audioList = (List) obj;
                int stable = UploadAudioSelectFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null list is ignored, and the current view state stays as it is.
                if (audioList != null) {
                    if (audioList.isEmpty()) {
                        // An empty list shows the permission message once loaded is set, or the
                        // not-found message before that, each with the layout's default detail
                        // text.
                        if (fragment.getLoaded()) {
                            UploadAudioSelectLayout uploadAudioSelectLayout = fragment.layout;
                            if (uploadAudioSelectLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                                throw null;
                            }
                            uploadAudioSelectLayout.showEmpty("无权限访问本地音频文件", uploadAudioSelectLayout.getDefaultEmptyDetail());
                        } else {
                            UploadAudioSelectLayout uploadAudioSelectLayout = fragment.layout;
                            if (uploadAudioSelectLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                                throw null;
                            }
                            uploadAudioSelectLayout.showEmpty("未找到本地音频文件", uploadAudioSelectLayout.getDefaultEmptyDetail());
                        }
                    } else {
                        UploadAudioSelectLayout uploadAudioSelectLayout = fragment.layout;
                        if (uploadAudioSelectLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                        // The list goes to the adapter with no commit callback, and only then is
                        // the content view shown.
                        uploadAudioSelectLayout.getAdapter().submitList(audioList, null);
                        ListLayoutComponent listLayout = fragment.layout;
                        if (listLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                        listLayout.showContent();
                    }
                }
                return;
            }
            case 9: {
                AboutFragment fragment = (AboutFragment) this.target;
                RedPoint redPoint = (RedPoint) obj;
                int stable = AboutFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AboutBinding aboutBinding = fragment.binding;
                if (aboutBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View privacyUpdate = aboutBinding.privacyUpdate;
                Intrinsics.checkNotNullExpressionValue(privacyUpdate, "binding.privacyUpdate");
                // The privacy dot shows only when a red point exists and reports it; a null red
                // point hides the dot.
                privacyUpdate.setVisibility((redPoint != null ? redPoint.getExist() : false) ? 0 : 8);
                AboutBinding visibilityBinding = fragment.binding;
                if (visibilityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View privacyUpdateView = visibilityBinding.privacyUpdate;
                Intrinsics.checkNotNullExpressionValue(privacyUpdateView, "binding.privacyUpdate");
                // Reads back the visibility set just above, so this runs exactly when the privacy
                // dot is showing: it sets pendingFlag and hides the user-agreement dot. Otherwise
                // neither of them is touched.
                if (privacyUpdateView.getVisibility() == View.VISIBLE ? true : fallback) {
                    fragment.pendingFlag = true;
                    AboutBinding agreementBinding = fragment.binding;
                    if (agreementBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View userAgreementUpdate = agreementBinding.userAgreementUpdate;
                    Intrinsics.checkNotNullExpressionValue(userAgreementUpdate, "binding.userAgreementUpdate");
                    userAgreementUpdate.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                ClearCacheFragment fragment = (ClearCacheFragment) this.target;
                Pair sizes = (Pair) obj;
                int stable = ClearCacheFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The pair itself must not be null, while a null size on either side counts as
                // zero.
                Long audioSizeValue = (Long) sizes.getFirst();
                long audioSize;
                if (audioSizeValue != null) {
                    audioSize = audioSizeValue;
                } else {
                    audioSize = 0L;
                }
                Long imageSizeValue = (Long) sizes.getSecond();
                long imageSize;
                if (imageSizeValue != null) {
                    imageSize = imageSizeValue;
                } else {
                    imageSize = 0L;
                }
                // For example, audio 1,048,576 with a null image size gives a total of 1,048,576,
                // which enables the clear button; two zero or null sizes give 0 and disable it.
                long totalSize = audioSize + imageSize;
                Object showDebugInfo = Features.get(FeatureShowDebugInfo.class);
                Intrinsics.checkNotNullExpressionValue(showDebugInfo, "get(FeatureShowDebugInfo::class.java)");
                String desc;
                // With the debug feature on, the text lists the audio and image sizes separately;
                // otherwise it shows only the formatted total.
                if ((Boolean) showDebugInfo) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    String audioDesc = ClearCacheFragment.formatCacheSize(context, audioSize);
                    Context imageContext = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(imageContext, "requireContext()");
                    desc = "收听: " + audioDesc + "; 图片: " + ClearCacheFragment.formatCacheSize(imageContext, imageSize);
                } else {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    desc = ClearCacheFragment.formatCacheSize(context, totalSize);
                }
                ClearCacheFragment.CacheClearItemView cacheClearItemView = fragment.finishListenAlbumItemView;
                if (cacheClearItemView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("finishListenAlbumItemView");
                    throw null;
                }
                cacheClearItemView.getDescTv().setText(desc);
                ClearCacheFragment.CacheClearItemView enableItemView = fragment.finishListenAlbumItemView;
                if (enableItemView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("finishListenAlbumItemView");
                    throw null;
                }
                enableItemView.getClearBtn().setEnabled(totalSize > 0L ? true : fallback);
                ClearCacheFragment.CacheClearItemView clickItemView = fragment.finishListenAlbumItemView;
                if (clickItemView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("finishListenAlbumItemView");
                    throw null;
                }
                // The click action captures desc, so each emission replaces it with one that
                // carries the latest text.
                ViewExtensions.throttleClick(clickItemView.getClearBtn(), 0L, new CacheClearClickAction(fragment, desc), 1);
                return;
            }
            case 11: {
                SettingFragment fragment = (SettingFragment) this.target;
                UserTO userTO = (UserTO) obj;
                int stable = SettingFragment.$stable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The logout button is visible only while a user is present.
                if (userTO != null) {
                    Button button = fragment.logoutItemView;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("logoutItemView");
                        throw null;
                    }
                    button.setVisibility(View.VISIBLE);
                } else {
                    Button button = fragment.logoutItemView;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("logoutItemView");
                        throw null;
                    }
                    button.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                // Every type outside 0 to 11 lands here, so such a dispatcher must wrap a
                // RentaVexServiceImpl.
                RentaVexServiceImpl service = (RentaVexServiceImpl) this.target;
                Boolean enabled = (Boolean) obj;
                // A null flag throws here instead of being treated as disabled.
                Intrinsics.checkNotNullExpressionValue(enabled, "it");
                // Enabling reschedules the flush. Disabling passes any stored flush job through
                // b(null) and clears the field, then launches RentaVexStartCoroutine in the
                // service scope.
                if (enabled) {
                    service.rescheduleFlush();
                } else {
                    Job flushJob = service.flushJob;
                    if (flushJob != null) {
                        flushJob.cancel(null);
                    }
                    service.flushJob = null;
                    BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> service.flush(continuation));
                }
                return;
            }
        }
    }
}
