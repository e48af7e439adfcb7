/*
 * Routes clicks from two kinds of QMUI callbacks, dialog actions and quick-action popup items,
 * through one class that picks its behaviour from the kind value and casts the three untyped slots
 * to what that branch needs. For dialog clicks, kind 2 closes the dialog and starts the
 * bonus-setting coroutine in the app-wide scope, and any other kind saves the edit-text input into
 * a feature wrapper and shows it on a list item. For quick-action clicks, kinds 0 and 1 open a
 * reply editor for the selected lyrics from a full lyrics fragment or a lyrics panel fragment, and
 * any other kind starts a sandbox file share. The objects passed to the constructor must have the
 * types that the chosen kind casts them to, or the click throws a ClassCastException.
 */
package app.album2;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.business.setting.BonusSettingFragment;
import com.tencent.wehear.business.setting.BonusSettingPlayAction;
import com.tencent.wehear.core.report.LogCollect;
import com.tencent.wehear.core.storage.entity.AlbumType;
import com.tencent.wehear.core.storage.entity.TrackSTTModel;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode;
import com.tencent.wehear.ui.editor.ReviewEditorHelper;
import com.tencent.weread.component.feature.wrapper.FeatureWrapper;
import com.tencent.weread.component.sandbox.SandBoxExploreFragment;
import com.tencent.weread.component.sandbox.SandBoxExploreLayout;
import com.tencent.weread.component.sandbox.SandBoxShareCoroutine;
import com.tencent.weread.ds.hear.track.TrackTO;
import com.tencent.weread.ds.hear.track.TrackVO;

import app.album.track.TrackWithUsers;
import app.article.PageType;
import app.comment.editor.CommentParams;
import app.recorder.ToastUtil;
import app.sandbox.FileItem;
import app.scheme.SchemeUrls;
import util.FragmentScopes;
import of.AppScope;
import kotlin.jvm.internal.Intrinsics;
import link.ParamsBuilder;
import com.tencent.weread.ds.hear.track.album.AlbumVO;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ActionDispatchListener implements QMUIQuickAction.OnClickListener, com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    /**
     * Both onClick methods switch on this value: the dialog callback handles 2 and sends any other
     * value to the feature edit, and the quick-action callback handles 0 and 1 and sends any other
     * value to the sandbox share.
     */
    public final int kind;
    /**
     * The meaning of these three slots depends on kind, for example lyrics fragment, position node
     * and selected text for kind 0, or dialog builder, saving key and settings fragment for kind
     * 2.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind comes last in the parameter list, after the three slot objects.
     */
    public ActionDispatchListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        switch (this.kind) {
            case 2:
                QMUIDialog.EditTextDialogBuilder bonusBuilder = (QMUIDialog.EditTextDialogBuilder) this.first;
                String savingKey = (String) this.second;
                BonusSettingFragment bonusSettingFragment = (BonusSettingFragment) this.third;
                // The dialog closes before the coroutine starts, so the play action runs with the
                // dialog already gone.
                dialog.dismiss();
                // The app-wide scope lets this coroutine continue after the settings fragment goes
                // away, unlike the sandbox share further down, which uses the fragment's scope.
                BuildersKt.launch(AppScope.INSTANCE.getAppScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BonusSettingPlayAction(bonusBuilder, savingKey, bonusSettingFragment, null));
                return;
            default:
                QMUIDialog.EditTextDialogBuilder builder = (QMUIDialog.EditTextDialogBuilder) this.first;
                FeatureWrapper featureWrapper = (FeatureWrapper) this.second;
                QMUICommonListItemView itemView = (QMUICommonListItemView) this.third;
                // The raw input is read once and used both for storing and for the detail text
                // below.
                String input = builder.getEditText().getText().toString();
                try {
                    // Integer.TYPE is the primitive int class, so only a wrapper whose type is int
                    // is parsed, and one whose type is String stores the text as is; any other
                    // type stores nothing. Input such as "abc" makes Integer.valueOf throw
                    // NumberFormatException, which the catch below turns into a toast.
                    if (Intrinsics.areEqual(featureWrapper.type(), Integer.TYPE)) {
                        featureWrapper.storeValue(Integer.valueOf(input));
                    } else if (Intrinsics.areEqual(featureWrapper.type(), String.class)) {
                        featureWrapper.storeValue(input);
                    }
                } catch (Exception error) {
                    ToastUtil.show("Error: " + error.getMessage());
                }
                // These two steps also run after a failed parse or an unsupported type, so the
                // item shows the typed text even when the stored value did not change.
                dialog.dismiss();
                itemView.setDetailText(input);
                return;
        }
    }

    @Override
    public final void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int index) {
        switch (this.kind) {
            case 0:
                LyricsFragment lyricsFragment = (LyricsFragment) this.first;
                TrackSTTPosInfoNode trackSTTPosInfoNode = (TrackSTTPosInfoNode) this.second;
                StringBuilder text = (StringBuilder) this.third;
                // The popup closes and the text selection clears before the editor opens, so
                // neither stays on screen behind it.
                quickAction.dismiss();
                lyricsFragment.clearSelection();
                CommentParams commentParams = new CommentParams();
                commentParams.setTrackId(lyricsFragment.getViewModel().getTrackId());
                commentParams.setTargetType(3);
                TrackWithUsers trackWithUsers;
                // If the track is not loaded yet, getCompleted throws and the reply editor still
                // opens, only with trackOffset -1.
                try {
                    trackWithUsers = lyricsFragment.getViewModel().getSyncTrackVoResult().getCompleted();
                } catch (Throwable error) {
                    trackWithUsers = null;
                }
                AlbumVO albumVO;
                try {
                    albumVO = lyricsFragment.getViewModel().getAlbum().getCompleted();
                } catch (Throwable error) {
                    albumVO = null;
                }
                // The time offset is kept only when the track has loaded and the album type equals
                // the Normal value. For example, a node whose msStart is 12000 gives trackOffset
                // 12000 in such an album and -1 in any other case.
                boolean normalAlbum = trackWithUsers != null && albumVO != null
                        && albumVO.getInfo().getType() == AlbumType.Normal.getValue();
                commentParams.setTrackOffset(!normalAlbum ? -1L : trackSTTPosInfoNode.getPosInfo().getMsStart());
                // The character position comes from the node whatever the album type is, so the
                // comment stays tied to the text even when trackOffset is -1.
                commentParams.setPosition(trackSTTPosInfoNode.getPosInfo().getPosStart());
                String trackTag = text.toString();
                commentParams.setTrackTag(trackTag);
                // This reads the current value of the transcript loader's state. When it holds no
                // model, the source id falls back to 0.
                TrackSTTModel trackSTTModel = lyricsFragment.getViewModel().getSttWatcher().getSttLoader().getTrackSttState().getValue().getValue();
                commentParams.setSourceId(trackSTTModel != null ? trackSTTModel.getVersion() : 0L);
                ReviewEditorHelper reviewEditorHelper = lyricsFragment.getReviewEditorHelper();
                SchemeUrls schemeUrls = SchemeUrls.INSTANCE;
                // A "lyrics" scheme link that carries trackId and albumId is handed to the editor
                // together with the comment parameters.
                ParamsBuilder create = schemeUrls.create("lyrics", false);
                create.put("trackId", lyricsFragment.getViewModel().getTrackId());
                create.put("albumId", lyricsFragment.getViewModel().getAlbumId());
                reviewEditorHelper.openReplyEditor(commentParams, create.build());
                // The detail string is built like a query string from albumId, trackId and
                // button_type=1, and the source comes from the fragment's scheme info.
                LogCollect.INSTANCE.logPlayerAction(26, PageType.lyrics, "albumId=" + lyricsFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsFragment.getViewModel().getTrackId() + "&button_type=1", lyricsFragment.getSchemeInfo().getSource());
                return;
            // This branch does what case 0 does, step for step, with a LyricsPanelFragment in the
            // first slot. A change to either branch needs the same change in the other to keep the
            // two screens alike.
            case 1:
                LyricsPanelFragment lyricsPanelFragment = (LyricsPanelFragment) this.first;
                TrackSTTPosInfoNode trackSTTPosInfoNode2 = (TrackSTTPosInfoNode) this.second;
                StringBuilder text2 = (StringBuilder) this.third;
                quickAction.dismiss();
                lyricsPanelFragment.clearSelection();
                CommentParams commentParams2 = new CommentParams();
                commentParams2.setTrackId(lyricsPanelFragment.getViewModel().getTrackId());
                commentParams2.setTargetType(3);
                TrackWithUsers trackWithUsers2;
                // If the track is not loaded yet, getCompleted throws and the reply editor still
                // opens, only with trackOffset -1.
                try {
                    trackWithUsers2 = lyricsPanelFragment.getViewModel().getSyncTrackVoResult().getCompleted();
                } catch (Throwable error) {
                    trackWithUsers2 = null;
                }
                AlbumVO albumVO2;
                try {
                    albumVO2 = lyricsPanelFragment.getViewModel().getAlbum().getCompleted();
                } catch (Throwable error) {
                    albumVO2 = null;
                }
                boolean normalAlbum2 = trackWithUsers2 != null && albumVO2 != null
                        && albumVO2.getInfo().getType() == AlbumType.Normal.getValue();
                // The same rule as above applies: the offset is msStart only for a loaded track in
                // a Normal album, and -1 otherwise.
                commentParams2.setTrackOffset(!normalAlbum2 ? -1L : trackSTTPosInfoNode2.getPosInfo().getMsStart());
                commentParams2.setPosition(trackSTTPosInfoNode2.getPosInfo().getPosStart());
                String trackTag2 = text2.toString();
                commentParams2.setTrackTag(trackTag2);
                TrackSTTModel trackSTTModel2 = lyricsPanelFragment.getViewModel().getSttWatcher().getSttLoader().getTrackSttState().getValue().getValue();
                commentParams2.setSourceId(trackSTTModel2 != null ? trackSTTModel2.getVersion() : 0L);
                ReviewEditorHelper reviewEditorHelper2 = lyricsPanelFragment.getReviewEditorHelper();
                SchemeUrls schemeUrls2 = SchemeUrls.INSTANCE;
                ParamsBuilder create2 = schemeUrls2.create("lyrics", false);
                create2.put("trackId", lyricsPanelFragment.getViewModel().getTrackId());
                create2.put("albumId", lyricsPanelFragment.getViewModel().getAlbumId());
                reviewEditorHelper2.openReplyEditor(commentParams2, create2.build());
                LogCollect.INSTANCE.logPlayerAction(26, PageType.lyrics, "albumId=" + lyricsPanelFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsPanelFragment.getViewModel().getTrackId() + "&button_type=1", lyricsPanelFragment.getSchemeInfo().getSource());
                return;
            default:
                // Any kind other than 0 or 1 takes this branch, so the slots must hold a sandbox
                // fragment, its layout and a file item.
                SandBoxExploreFragment sandBoxExploreFragment = (SandBoxExploreFragment) this.first;
                SandBoxExploreLayout sandBoxExploreLayout = (SandBoxExploreLayout) this.second;
                FileItem fileItem = (FileItem) this.third;
                quickAction.dismiss();
                // Unlike the bonus branch, this launch uses the scope that
                // FragmentScopes.lifecycleScope returns for the fragment. The lambda builds a new
                // share coroutine object on each run and hands the continuation to share.
                BuildersKt.launch(FragmentScopes.lifecycleScope(sandBoxExploreFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new SandBoxShareCoroutine(sandBoxExploreLayout, sandBoxExploreFragment, fileItem).share(continuation));
                return;
        }
    }
}
