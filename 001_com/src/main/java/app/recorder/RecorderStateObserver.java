/*
 * Observes recording-room changes for a remote recorder fragment, with the int type picking the
 * behaviour. The two-argument constructor fixes type 1, and types other than 0 and 1 do nothing.
 * Type 0 checks the room's speaker count and may show a toast. Type 1 turns a Pair of an event
 * type and a member list into a flat list of rows for the member adapter: a speaker header, one
 * row per speaker, an optional audience-count row, an optional summary or invite row, then one row
 * per audience member. Along the way it tells the fragment which entry is the signed-in user.
 */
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.AppExtensionsKt;
import app.central.AccountManager;
import views.ViewExtensions;
import app.observer.KoinHolder;
import kotlin.jvm.internal.Reflection;
import app.ui.dispatch.ClickDispatcher;
import result.Resource;
import app.voip.room.MemberListData;
import app.voip.room.RoomEventType;
import app.voip.room.RoomInfo;
import app.voip.room.RoomMemberData;
import app.voip.room.RoomRole;
import app.voip.roomscope.RecordRoom;
import app.audio.connect.SpanUtilsKt;
import app.subscribe.FinderEntryClickListener;
import app.subscribe.SubscribeFooterAdapter;
import app.subscribe.SubscribeListMode;
import dimen.DimenUtils;
import kotlin.Pair;
import app.recorder.ui.RecorderListItem;
import res.ContextDrawables;
import com.qmuiteam.qmui.util.QMUISpanHelper;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class RecorderStateObserver implements Observer {
    public final int type;
    public final Object second;
    /**
     * In both branches first holds the RecordRoom and second the RemoteRecorderFragment. The
     * three-argument constructor takes them in that order, before the type.
     */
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
                    RecordRoom room = (RecordRoom) this.first;
                    RemoteRecorderFragment fragment = (RemoteRecorderFragment) second;
                    // Only the host continues: with more than 8 speakers on the mic it is told the
                    // mic is full.
                    if (room.getRoomInfo().getRoomInfo().isHost()) {
                        MemberListData members = room.getMemberListLiveData().getValue();
                        if (members != null && members.getSpeaker().size() > 8) {
                            ToastUtil.show("\u4e0a\u9ea6\u4eba\u6570\u5df2\u8fbe\u4e0a\u9650");
                        }
                    }
                    return;
                }
            case 1:
                {
                    RemoteRecorderFragment fragment = (RemoteRecorderFragment) second;
                    RecordRoom room = (RecordRoom) this.first;
                    // The value must be a Pair of a RoomEventType and a MemberListData. A null
                    // member list is treated as having no speakers and no audience.
                    Pair pair = (Pair) value;
                    RoomEventType eventType = (RoomEventType) pair.getFirst();
                    MemberListData memberList = (MemberListData) pair.getSecond();
                    RoomInfo roomInfo = room.getRoomInfo().getRoomInfo();
                    // The signed-in user's id, fetched from the Koin root scope. When it is null
                    // no member matches as self, so selfSpeaking stays false.
                    Long selfVid = ((AccountManager) KoinHolder.INSTANCE.rootScope().get(
                            Reflection.getOrCreateKotlinClass(AccountManager.class), null, null)).getUserId();
                    ArrayList<RecorderListItem> items = new ArrayList<>();
                    List<RoomMemberData> speakers = memberList != null ? memberList.getSpeaker() : null;
                    int speakerCount = speakers != null ? speakers.size() : 0;
                    // The header row comes first, built with tag 1, index -1 and the speaker
                    // count, which is 0 when the speaker list is null.
                    items.add(new RecorderListItem(1, "\u4e3b\u64ad", null, false, -1, speakerCount, false));
                    // readOnly holds for a member who may not invite: anyone but the host of a
                    // private room.
                    boolean readOnly = !roomInfo.isHost() && roomInfo.isPrivate();
                    boolean selfSpeaking = false;
                    if (speakers != null) {
                        int index = 0;
                        for (RoomMemberData member : speakers) {
                            long vid = member.getUser().getVid();
                            if (selfVid != null && vid == selfVid.longValue()) {
                                // Marks the user as self on the mic; selfSpeaking then allows the
                                // audience-count row below.
                                fragment.updateSelfMember(member, true, room);
                                selfSpeaking = true;
                            }
                            RoomMemberData shown = member;
                            // For the audience role, except on a resume event, each speaker is
                            // shown as a copy with its volume set to 0. The original member is
                            // left unchanged.
                            if (roomInfo.getRoleType() == RoomRole.audience && eventType != RoomEventType.resume) {
                                shown = new RoomMemberData(member.getUser(), member.getILinkUserId(), member.getRoleType(),
                                        member.getCommandStatus(), member.getMemberStatus(), member.isEnter(), 0, member.isMini());
                            }
                            // Speaker rows carry tag 2 and a 0-based index in speaker order.
                            items.add(new RecorderListItem(2, null, shown, false, index, 0, false));
                            index++;
                        }
                    }
                    List<RoomMemberData> audience = memberList != null ? memberList.getAudience() : null;
                    // Added only when the signed-in user is among the speakers and may invite. It
                    // holds the audience size, which is 0 if the list is null.
                    if (selfSpeaking && !readOnly) {
                        int audienceCount = audience != null ? audience.size() : 0;
                        items.add(new RecorderListItem(3, null, null, false, -1, audienceCount, false));
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // With an audience present, the row starts with the count appended through
                    // appendDinMediumSpan, and the text that follows depends on readOnly. With no
                    // audience, only a member allowed to invite gets a row.
                    if (audience != null && !audience.isEmpty()) {
                        SpanUtilsKt.appendDinMediumSpan(builder, String.valueOf(audience.size()));
                        if (readOnly) {
                            builder.append("\u4eba\u56f4\u89c2");
                        } else {
                            builder.append("\u4eba\u56f4\u89c2 \u00b7 \u7ee7\u7eed\u9080\u8bf7");
                        }
                        // Only this row passes readOnly as the last argument; the invite-only row
                        // below always passes false.
                        items.add(new RecorderListItem(4, builder, null, false, 0, 0, readOnly));
                    } else if (!readOnly) {
                        builder.append("\u9080\u8bf7\u670b\u53cb\u6765\u56f4\u89c2");
                        items.add(new RecorderListItem(4, builder, null, false, 0, 0, false));
                    }
                    if (audience != null) {
                        Iterator<RoomMemberData> iterator = audience.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            RoomMemberData member = iterator.next();
                            long vid = member.getUser().getVid();
                            if (selfVid != null && vid == selfVid.longValue()) {
                                // Reported with false here, where a speaker is reported with true.
                                fragment.updateSelfMember(member, false, room);
                            }
                            // Audience rows carry tag 5 and their own index, which starts again at
                            // 0.
                            items.add(new RecorderListItem(5, null, member, false, index, 0, false));
                            index++;
                        }
                    }
                    RemoteRecorderLayout layout = fragment.rootLayout;
                    // Once the list is shown, the member ids it holds are logged when they changed.
                    ItemIdsUpdater refresh = new ItemIdsUpdater(fragment, items);
                    // For example, 3 speakers including the user and 2 audience members with
                    // readOnly false give 8 rows: the header, 3 speaker rows, the audience-count
                    // row, the summary row and 2 audience rows. submitList receives a new list
                    // object on every change.
                    layout.getMemberAdapter().submitList(items, () -> refresh.invoke(Collections.<RoomMemberData>emptyList()));
                    return;
                }
        }
    }

    public RecorderStateObserver(RemoteRecorderFragment fragment, RecordRoom room) {
        type = 1;
        second = fragment;
        this.first = room;
    }
}
