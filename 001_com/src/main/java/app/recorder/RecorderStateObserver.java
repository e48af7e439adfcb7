package app.recorder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.tencent.wehear.R;
import com.tencent.wehear.business.home.subscribe.SubscribeFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeLayout;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout;
import com.tencent.weread.ds.hear.voip.room.NotInRoomException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.AppExtensionsKt;
import callback.SubmitCallbacks;
import app.central.AccountManager;
import views.ViewExtensions;
import coroutine.ScopeContext;
import app.cache.GlobalInjector;
import app.cache.Injector;
import app.ui.dispatch.ClickDispatcher;
import result.Resource;
import result.ResourceStatus;
import app.voip.room.MemberListData;
import app.voip.room.RoomEventType;
import app.voip.room.RoomInfo;
import app.voip.room.RoomMemberData;
import app.voip.room.RoomRole;
import app.voip.room.RoomScope;
import app.voip.room.RoomStatusInfo;
import app.voip.roomscope.RecordRoom;
import app.audio.connect.SpanUtilsKt;
import app.subscribe.FinderEntryClickListener;
import app.subscribe.SubscribeFooterAdapter;
import app.subscribe.SubscribeListMode;
import support.ClassRefs;
import dimen.DimenUtils;
import tuple.Pair2;
import app.recorder.ui.RecorderListItem;
import util.ContextDrawables;
import util.SpanHelper;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * One observer for three roles chosen by type. Types 0 and 1 expect first to be a RecordRoom and
 * second a RemoteRecorderFragment. Any other type expects a SubscribeFragment and a View. A
 * mismatch fails with ClassCastException in onChanged.
 */
public final class RecorderStateObserver implements Observer {
    public final int type;
    public final Object second;
    public final Object first;

    public RecorderStateObserver(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onChanged(Object value) {
        switch (type) {
            case 0:
                {
                    // Type 0 ignores the observed value and reads only the room.
                    RecordRoom room = (RecordRoom) this.first;
                    RemoteRecorderFragment fragment = (RemoteRecorderFragment) second;
                    kotlinx.coroutines.CoroutineScope scope = room.roomScope;
                    RoomScope roomScope;
                    if (scope instanceof RoomScope) {
                        roomScope = (RoomScope) scope;
                    } else {
                        roomScope = null;
                    }
                    RoomInfo roomInfo;
                    // Room info comes from the RoomScope field first, then from the scope context.
                    // If neither has it, NotInRoomException is thrown from onChanged.
                    if (roomScope == null || (roomInfo = roomScope.roomInfo) == null) {
                        ScopeContext scopeContext = scope.e();
                        roomInfo = scopeContext.get(RoomInfo.KEY);
                        if (roomInfo == null) {
                            throw new NotInRoomException();
                        }
                    }
                    // Only the host continues. The lookup below repeats the same resolution on the
                    // same scope, with the same exception rule.
                    if (roomInfo.self.role == RoomRole.host) {
                        kotlinx.coroutines.CoroutineScope hostScope = room.roomScope;
                        RoomScope hostRoomScope;
                        if (hostScope instanceof RoomScope) {
                            hostRoomScope = (RoomScope) hostScope;
                        } else {
                            hostRoomScope = null;
                        }
                        RoomInfo hostRoomInfo;
                        if (hostRoomScope == null || (hostRoomInfo = hostRoomScope.roomInfo) == null) {
                            ScopeContext scopeContext = hostScope.e();
                            hostRoomInfo = scopeContext.get(RoomInfo.KEY);
                            if (hostRoomInfo == null) {
                                throw new NotInRoomException();
                            }
                        }
                        // The check is strictly greater than 8, so a count of 8 does nothing. Each
                        // change while above 8 launches another task. The task runs on the app
                        // scope, so it is not tied to the fragment's lifecycle.
                        if (hostRoomInfo.counter.value > 8) {
                            BuildersKt.launch(AppExtensionsKt.appScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new HostLimitTask(fragment, room, null));
                        }
                    }
                    return;
                }
            case 1:
                {
                    RemoteRecorderFragment fragment = (RemoteRecorderFragment) second;
                    RecordRoom room = (RecordRoom) this.first;
                    // The value must be a Pair2 of a RoomEventType and a MemberListData. A null
                    // member list is treated as having no speakers and no audience.
                    Pair2 pair = (Pair2) value;
                    RoomEventType eventType = (RoomEventType) pair.first;
                    MemberListData memberList = (MemberListData) pair.second;
                    kotlinx.coroutines.CoroutineScope scope = room.roomScope;
                    RoomScope roomScope;
                    if (scope instanceof RoomScope) {
                        roomScope = (RoomScope) scope;
                    } else {
                        roomScope = null;
                    }
                    RoomInfo roomInfo;
                    if (roomScope == null || (roomInfo = roomScope.roomInfo) == null) {
                        ScopeContext scopeContext = scope.e();
                        roomInfo = scopeContext.get(RoomInfo.KEY);
                        if (roomInfo == null) {
                            throw new NotInRoomException();
                        }
                    }
                    RoomStatusInfo self = roomInfo.self;
                    // The global injector must already be started, otherwise this throws before
                    // any rows are built.
                    Injector injector = GlobalInjector.instance;
                    if (injector == null) {
                        throw new IllegalStateException("KoinApplication has not been started");
                    }
                    // The vid may be null. Then no member matches the current user, selfSpeaking
                    // stays false and no type 3 row is added.
                    Long selfVid = ((AccountManager) injector.registry.rootScope.get(
                            ClassRefs.of(AccountManager.class), null, null)).currentUserVid();
                    ArrayList<RecorderListItem> items = new ArrayList<>();
                    List<RoomMemberData> speakers;
                    int speakerCount;
                    if (memberList != null && (speakers = memberList.speakers) != null) {
                        speakerCount = speakers.size();
                    } else {
                        speakerCount = 0;
                    }
                    // The type 1 header always comes first and carries the speaker count, which is
                    // 0 when the list is missing.
                    items.add(new RecorderListItem(1, "\u4e3b\u64ad", null, false, -1, speakerCount, false, 64));
                    boolean readOnly;
                    // readOnly holds only for a guest who may not invite.
                    if (!self.inviteAllowed && self.guest) {
                        readOnly = true;
                    } else {
                        readOnly = false;
                    }
                    List<RoomMemberData> speakerList;
                    boolean selfSpeaking;
                    if (memberList != null && (speakerList = memberList.speakers) != null) {
                        // Speaker rows are numbered from 0 in speaker order.
                        int index = 0;
                        selfSpeaking = false;
                        for (RoomMemberData member : speakerList) {
                            long vid = member.user.vid;
                            if (selfVid != null && vid == selfVid.longValue()) {
                                // Speakers are handled before the audience. If the user appears in
                                // both lists, the later audience call passes false.
                                fragment.updateSelfMember(member, true, room);
                                selfSpeaking = true;
                            }
                            RoomMemberData shown = member;
                            // For the audience role, except on a resume event, each speaker is
                            // shown as a copy with its seventh constructor argument set to 0. The
                            // original member is left unchanged.
                            if (self.role == RoomRole.audience && eventType != RoomEventType.resume) {
                                shown = new RoomMemberData(member.user, member.roomUserId, member.role, member.seat,
                                        member.micState, member.muted, 0, member.online);
                            }
                            items.add(new RecorderListItem(2, null, shown, false, index, 0, false, 104));
                            index++;
                        }
                    } else {
                        selfSpeaking = false;
                    }
                    // The type 3 row appears only when the user is among the speakers and readOnly
                    // is false.
                    if (selfSpeaking && !readOnly) {
                        List<RoomMemberData> audienceMembers;
                        int audienceCount;
                        if (memberList != null && (audienceMembers = memberList.audience) != null) {
                            audienceCount = audienceMembers.size();
                        } else {
                            audienceCount = 0;
                        }
                        items.add(new RecorderListItem(3, null, null, false, -1, audienceCount, false, 64));
                    }
                    List<RoomMemberData> audience;
                    if (memberList != null) {
                        audience = memberList.audience;
                    } else {
                        audience = null;
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // A non-empty audience gets a highlighted count row whose text and flag depend
                    // on readOnly. With no audience, the invite row appears only when readOnly is
                    // false. A read-only user with no audience gets no type 4 row.
                    if (audience != null && !audience.isEmpty()) {
                        SpanUtilsKt.appendHighlight(builder, String.valueOf(audience.size()));
                        if (readOnly) {
                            builder.append("\u4eba\u56f4\u89c2");
                        } else {
                            builder.append("\u4eba\u56f4\u89c2 \u00b7 \u7ee7\u7eed\u9080\u8bf7");
                        }
                        items.add(new RecorderListItem(4, builder, null, false, 0, 0, readOnly, 56));
                    } else if (!readOnly) {
                        builder.append("\u9080\u8bf7\u670b\u53cb\u6765\u56f4\u89c2");
                        items.add(new RecorderListItem(4, builder, null, false, 0, 0, false, 120));
                    }
                    // Audience row numbering restarts at 0 and is independent of the speaker
                    // numbering.
                    if (audience != null) {
                        Iterator<RoomMemberData> iterator = audience.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            RoomMemberData member = iterator.next();
                            long vid = member.user.vid;
                            if (selfVid != null && vid == selfVid.longValue()) {
                                fragment.updateSelfMember(member, false, room);
                            }
                            items.add(new RecorderListItem(5, null, member, false, index, 0, false, 104));
                            index++;
                        }
                    }
                    RemoteRecorderLayout layout = fragment.rootLayout;
                    // The same list instance goes to the refresh task, the commit callback and the
                    // adapter's submit call.
                    MemberListRefresh refresh = new MemberListRefresh(fragment, items);
                    androidx.recyclerview.widget.u_2 adapter = layout.memberAdapter;
                    androidx.emoji2.text.e_2 commitCallback = new androidx.emoji2.text.e_2(layout, items, refresh, 2);
                    adapter.d.b(items, commitCallback);
                    return;
                }
            default:
                {
                    SubscribeFragment fragment = (SubscribeFragment) this.first;
                    View view = (View) second;
                    Resource resource = (Resource) value;
                    // The status and data size are logged before any branching.
                    String tag = fragment.getTAG();
                    int status = resource.status;
                    List data = (List) resource.data;
                    Integer size = data != null ? Integer.valueOf(data.size()) : null;
                    Log.i(tag, "listLiveData: state:" + ResourceStatus.describe(status) + ", size=" + size);
                    // Status 1 only shows loading. Any data that arrives with it is not submitted.
                    if (resource.status == 1) {
                        fragment.rootLayout.showLoading();
                    } else {
                        List list = (List) resource.data;
                        // Non-empty data takes precedence over an error. The error branch runs
                        // only when data is null or empty. The status 3 empty state runs only when
                        // there is also no error. Any other case leaves the views unchanged.
                        if (list != null && !list.isEmpty()) {
                            fragment.rootLayout.hideEmptyView();
                            // Both counts are read before submitList, so they compare against the
                            // previous list.
                            boolean wasEmpty = fragment.rootLayout.getListAdapter().getItemCount() == 0;
                            boolean grew = fragment.rootLayout.getListAdapter().getItemCount() < list.size();
                            fragment.rootLayout.getListAdapter().submitList(list, new SubmitCallbacks(fragment, list, 7));
                            SubscribeFooterAdapter footerAdapter = fragment.rootLayout.getFooterAdapter();
                            int count = list.size();
                            // hadFooter must be read before dataSize changes. The branches notify
                            // only position 0, and nothing is sent when there is no footer before
                            // or after.
                            boolean hadFooter = footerAdapter.getItemCount() > 0;
                            footerAdapter.dataSize = count;
                            boolean hasFooter = footerAdapter.getItemCount() > 0;
                            // keep the footer row in sync with the new data size
                            if (!hadFooter && hasFooter) {
                                footerAdapter.notifyItemInserted(0);
                            } else if (hadFooter && !hasFooter) {
                                footerAdapter.notifyItemRemoved(0);
                            } else if (hadFooter && hasFooter) {
                                footerAdapter.notifyItemChanged(0);
                            }
                            if (grew) {
                                // The task is posted 50 ms later and only when the new list is
                                // longer than the old one.
                                fragment.rootLayout.getRecyclerView().postDelayed(new androidx.activity.c_2(fragment, 16), 50L);
                            }
                            if (wasEmpty) {
                                // The first non-empty submission resets the list state to position
                                // 0.
                                fragment.getListState().moveTo(0, false);
                            }
                        } else if (resource.error != null) {
                            fragment.rootLayout.hideEmptyView();
                            Throwable error = resource.error;
                            if (error != null) {
                                error.printStackTrace();
                            }
                            SubscribeLayout layout = fragment.rootLayout;
                            ClickDispatcher retryListener = new ClickDispatcher(fragment, 4);
                            layout.showError(layout.getErrorTitle(), layout.getDefaultErrorDetail(),
                                    layout.getDefaultErrorBtnText(), retryListener);
                        } else if (resource.status == 3) {
                            fragment.rootLayout.hideEmptyView();
                            Context context = view.getContext();
                            CharSequence emptyText = SpanHelper.withIcon("\u53bb\u63a2\u7d22\u66f4\u591a\u4e13\u8f91", 0, null, 0,
                                    DimenUtils.dp(context, 2), ContextDrawables.get(view.getContext(), R.drawable.ic_arrow_goto),
                                    R.attr.wh_skin_support_color_07, 0, view);
                            // showEmpty receives the plain string, which drops the spans. The
                            // styled text with the icon is then set on the subscribe empty view.
                            fragment.rootLayout.showEmpty(emptyText.toString(), "");
                            TextView subscribeEmptyView = fragment.rootLayout.getSubscribeEmptyView();
                            subscribeEmptyView.setText(emptyText);
                            ViewExtensions.onClick(subscribeEmptyView, 0L, new FinderEntryClickListener(fragment), 1);
                            fragment.getListState().update(SubscribeListMode.Empty);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Equivalent to type 1 with the room as first and the fragment as second.
     */
    public RecorderStateObserver(RemoteRecorderFragment fragment, RecordRoom room) {
        type = 1;
        second = fragment;
        this.first = room;
    }
}
