/*
 * Fills the remote recording finish screen of a fragment from observed values. With kind 0 it
 * takes an AlbumVO: it writes the formatted album title, makes the title clickable and decides
 * whether the subscribe button shows. With any other kind it takes a RecordSummary: it submits the
 * owner and members to the member list, then writes the duration and audience count as styled text
 * and sets which of those views show. Every view is reached through the fragment's layout field,
 * which must be set before onChanged runs, or an uninitialized-property exception named rootLayout
 * is thrown.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import app.audio.connect.SpanUtilsKt;
import app.central.AppLoggers;
import dimen.DimenUtils;
import app.recorder.ui.RecorderListItem;
import app.resources.ColorResources;
import app.text.NumberFormatter;
import views.ViewExtensions;
import app.voip.room.RoomMemberData;
import com.tencent.wehear.R;
import com.tencent.wehear.business.recorder.RemoteRecordFinishFragment;
import com.tencent.wehear.business.recorder.view.RemoteRecorderFinishLayout;
import com.tencent.wehear.module.font.FontRepo;
import com.tencent.weread.ds.hear.track.album.AlbumExtra;
import com.tencent.weread.ds.hear.track.album.AlbumTO;
import com.tencent.weread.ds.hear.track.album.AlbumVO;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class RecordFinishObserver implements Observer {
    // 0 handles the album, any other value the record summary
    public final int kind;
    /**
     * Fragment whose layout field both branches read; it is kept as given and used on each call.
     */
    public final RemoteRecordFinishFragment fragment;

    public RecordFinishObserver(RemoteRecordFinishFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The kind picks the cast applied to obj, so pairing a kind with the other value type
        // throws ClassCastException at that cast.
        switch (this.kind) {
            case 0:
                RemoteRecordFinishFragment remoteRecordFinishFragment = this.fragment;
                AlbumVO albumVO = (AlbumVO) obj;
                int defaultFlag = RemoteRecordFinishFragment.DEFAULT_FLAG;
                // Throws if the fragment is null, before any view is touched.
                Intrinsics.checkNotNullParameter(remoteRecordFinishFragment, "this$0");
                AlbumTO albumTO = null;
                // A null album or a null info field logs, shows a toast and returns without
                // touching any view, so the title and subscribe button keep whatever they showed
                // before.
                if ((albumVO == null ? null : albumVO.info) == null) {
                    AppLoggers appLogger = AppLoggers.INSTANCE;
                    appLogger.getDefaultLogger().info(remoteRecordFinishFragment.getTAG(), "albumVo is null， just toast and return");
                    ToastUtil.show("录制已经过去太久啦");
                    return;
                }
                // This pixel value goes to the formatter as its width argument for the title text.
                int albumNameMaxWidth = DimenUtils.getPixelSize(remoteRecordFinishFragment, 1);
                // The album and its info are non-null past the early return; a null name becomes
                // an empty string so the formatter never receives null.
                String albumName = (albumVO == null || (albumTO = albumVO.info) == null) ? null : albumTO.name;
                if (albumName == null) {
                    albumName = "";
                }
                RemoteRecorderFinishLayout remoteRecorderFinishLayout = remoteRecordFinishFragment.layout;
                if (remoteRecorderFinishLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                Context context = remoteRecorderFinishLayout.getContext();
                Object lock = ColorResources.lock;
                // The arrow drawable is resolved with the layout's context, which is why the
                // layout is checked before this step.
                Drawable indicator = ColorResources.Drawables.getDrawable(context, R.drawable.icon_time_arrow);
                RemoteRecorderFinishLayout remoteRecorderFinishLayout2 = remoteRecordFinishFragment.layout;
                if (remoteRecorderFinishLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                // Builds the title text from the name, the width value, the arrow drawable and the
                // color attribute, using the layout as the last argument.
                CharSequence summary = NumberFormatter.format(false, albumNameMaxWidth, albumName, indicator, R.attr.wh_skin_support_color_08, remoteRecorderFinishLayout2);
                RemoteRecorderFinishLayout remoteRecorderFinishLayout3 = remoteRecordFinishFragment.layout;
                if (remoteRecorderFinishLayout3 != null) {
                    // The listener is set before the text, and it holds both the album and the
                    // fragment, so a click acts on the album from this exact update.
                    ViewExtensions.setDebouncedClickListener(remoteRecorderFinishLayout3.getAlbumTitleTv(), 0L, new AlbumTitleClickListener(albumVO, remoteRecordFinishFragment), 1);
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout4 = remoteRecordFinishFragment.layout;
                    if (remoteRecorderFinishLayout4 != null) {
                        remoteRecorderFinishLayout4.getAlbumTitleTv().setText(summary);
                        // The subscribe button shows only when infoExtra is present, the album is
                        // not subscribed and its price is 0. For example, unsubscribed with price
                        // 0 gives visibility 0 (VISIBLE). Subscribed, any non-zero price or a
                        // missing infoExtra reaches the GONE (8) branch below.
                        if ((albumVO == null ? null : albumVO.infoExtra) != null) {
                            AlbumExtra albumExtra = albumVO.infoExtra;
                            if ((albumExtra == null || !albumExtra.isSubscribed) && albumVO.info.price == 0) {
                                RemoteRecorderFinishLayout remoteRecorderFinishLayout6 = remoteRecordFinishFragment.layout;
                                if (remoteRecorderFinishLayout6 != null) {
                                    remoteRecorderFinishLayout6.getSubscribeBtn().setVisibility(0);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                                throw null;
                            }
                        }
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout5 = remoteRecordFinishFragment.layout;
                        if (remoteRecorderFinishLayout5 != null) {
                            remoteRecorderFinishLayout5.getSubscribeBtn().setVisibility(8);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                throw null;
            default:
                RemoteRecordFinishFragment remoteRecordFinishFragment2 = this.fragment;
                // A null summary skips all work below, so the member list, times and counts keep
                // their previous state.
                RecordSummary recordSummary = (RecordSummary) obj;
                int defaultFlag2 = RemoteRecordFinishFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(remoteRecordFinishFragment2, "this$0");
                if (recordSummary != null) {
                    ArrayList items = new ArrayList();
                    // The owner goes first, and the members follow in iteration order. Owner and
                    // members get the same constructor arguments, so the list differs only in the
                    // member data it carries.
                    items.add(new RecorderListItem(2, null, recordSummary.owner, true, 0, 0, false, 112));
                    Iterable<RoomMemberData> members = recordSummary.members;
                    // Presizes the list to the members' size when they form a Collection, else to
                    // 10; this affects capacity only, not content.
                    ArrayList memberItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(members, 10));
                    for (RoomMemberData member : members) {
                        memberItems.add(new RecorderListItem(2, null, member, true, 0, 0, false, 112));
                    }
                    items.addAll(memberItems);
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout7 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    ListAdapter adapter = remoteRecorderFinishLayout7.getMemberAdapter();
                    androidx.activity.f_2 commitCallback = new androidx.activity.f_2(remoteRecordFinishFragment2, 16);
                    // The full new list is handed to the adapter together with a callback built on
                    // the fragment, so the owner plus all members replace the previous entries.
                    adapter.d.b(items, commitCallback);
                    // Integer division truncates toward zero. For example, 59,999 ms gives 59 s,
                    // and anything under 1000 ms gives 0, which later hides the time view.
                    long durationSecond = recordSummary.durationMillis / 1000;
                    int i = recordSummary.audienceCount;
                    // The divider shows only when both the duration and the audience count are
                    // positive. Otherwise it is made invisible, so it still keeps its space.
                    if (durationSecond <= 0 || i <= 0) {
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout8 = remoteRecordFinishFragment2.layout;
                        if (remoteRecorderFinishLayout8 != null) {
                            remoteRecorderFinishLayout8.getDivider().setVisibility(View.INVISIBLE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                    } else {
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout9 = remoteRecordFinishFragment2.layout;
                        if (remoteRecorderFinishLayout9 != null) {
                            remoteRecorderFinishLayout9.getDivider().setVisibility(View.VISIBLE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                    }
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout10 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    // This color and the span size below are shared by every number written on
                    // this screen, so duration and audience count look alike.
                    int number = DimenUtils.getColorAttr(remoteRecorderFinishLayout10, 1);
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout11 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    int space3 = DimenUtils.getSpanSize(remoteRecorderFinishLayout11, 28);
                    FontRepo fontRepo = FontRepo.INSTANCE;
                    // Falls back to the default bold typeface when the DIN medium font is not
                    // available, so the span never gets a null typeface.
                    Typeface din2 = fontRepo.getDinMediumTypeface();
                    if (din2 == null) {
                        din2 = Typeface.DEFAULT_BOLD;
                    }
                    // At an hour or more, only hours and minutes show and the leftover seconds are
                    // dropped. For example, 3725 s gives 3725 / 3600 = 1 hour and (3725 % 3600) /
                    // 60 = 125 / 60 = 2 minutes.
                    if (durationSecond >= 3600) {
                        long hour = durationSecond / 3600;
                        long minute = (durationSecond % 3600) / ((long) 60);
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout12 = remoteRecordFinishFragment2.layout;
                        if (remoteRecorderFinishLayout12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                        TextView mainTv = remoteRecorderFinishLayout12.getRecordTimeLayout().getMainTv();
                        SpannableStringBuilder append = new SpannableStringBuilder();
                        String tinyText = String.valueOf(hour);
                        Intrinsics.checkNotNullExpressionValue(din2, "typeface");
                        // Each number is appended as a span with the shared size, typeface and
                        // color, while the unit character after it is plain text.
                        SpanUtilsKt.appendTypefaceSpan(append, tinyText, space3, din2, number);
                        SpannableStringBuilder append2 = append.append(" 时");
                        Intrinsics.checkNotNullExpressionValue(append2, "SpannableStringBuilder()…            .append(\" 时\")");
                        String tinyText2 = String.valueOf(minute);
                        SpanUtilsKt.appendTypefaceSpan(append2, tinyText2, space3, din2, number);
                        mainTv.setText(append2.append(" 分"));
                    } else if (durationSecond >= 60) {
                        long minute2 = durationSecond / ((long) 60);
                        long second = durationSecond % ((long) 60);
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout13 = remoteRecordFinishFragment2.layout;
                        if (remoteRecorderFinishLayout13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                        TextView mainTv2 = remoteRecorderFinishLayout13.getRecordTimeLayout().getMainTv();
                        SpannableStringBuilder append3 = new SpannableStringBuilder();
                        String tinyText3 = String.valueOf(minute2);
                        Intrinsics.checkNotNullExpressionValue(din2, "typeface");
                        SpanUtilsKt.appendTypefaceSpan(append3, tinyText3, space3, din2, number);
                        SpannableStringBuilder append4 = append3.append(" 分");
                        Intrinsics.checkNotNullExpressionValue(append4, "SpannableStringBuilder()…            .append(\" 分\")");
                        String tinyText4 = String.valueOf(second);
                        SpanUtilsKt.appendTypefaceSpan(append4, tinyText4, space3, din2, number);
                        mainTv2.setText(append4.append(" 秒"));
                    } else {
                        RemoteRecorderFinishLayout remoteRecorderFinishLayout14 = remoteRecordFinishFragment2.layout;
                        if (remoteRecorderFinishLayout14 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                            throw null;
                        }
                        TextView mainTv3 = remoteRecorderFinishLayout14.getRecordTimeLayout().getMainTv();
                        SpannableStringBuilder append5 = new SpannableStringBuilder();
                        String tinyText5 = String.valueOf(durationSecond);
                        Intrinsics.checkNotNullExpressionValue(din2, "typeface");
                        SpanUtilsKt.appendTypefaceSpan(append5, tinyText5, space3, din2, number);
                        mainTv3.setText(append5.append(" 秒"));
                    }
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout15 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    // The time view uses GONE (8) when the duration is not positive and VISIBLE
                    // (0) otherwise. It therefore frees its space, unlike the divider, which only
                    // turns invisible.
                    remoteRecorderFinishLayout15.getRecordTimeLayout().setVisibility(durationSecond > 0 ? 0 : 8);
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout16 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout16 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    TextView mainTv4 = remoteRecorderFinishLayout16.getAudienceCountLayout().getMainTv();
                    SpannableStringBuilder append6 = new SpannableStringBuilder();
                    // The audience count is written before its visibility is decided, with the
                    // same styling as the duration numbers.
                    SpanUtilsKt.appendTypefaceSpan(append6, String.valueOf(i), space3, din2, number);
                    mainTv4.setText(append6.append(" 人"));
                    RemoteRecorderFinishLayout remoteRecorderFinishLayout17 = remoteRecordFinishFragment2.layout;
                    if (remoteRecorderFinishLayout17 != null) {
                        // A count of 0 or less hides the audience view entirely.
                        remoteRecorderFinishLayout17.getAudienceCountLayout().setVisibility(i > 0 ? 0 : 8);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                } else {
                    return;
                }
        }
    }
}
