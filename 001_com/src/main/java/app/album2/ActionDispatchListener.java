package app.album2;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.business.setting.BonusSettingFragment;
import com.tencent.wehear.business.setting.BonusSettingPlayAction;
import com.tencent.wehear.combo.editor.EditorController;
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
import coroutine.FragmentScopes;
import of.AppScope;
import insets.InsetsOffsetHelper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import offset.PlayIndicatorOffsetHelper;
import params.ParamsBuilder;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * One listener class serves several callbacks. kind picks the branch, and first, second and third
 * must hold the types that branch casts to, or a ClassCastException is thrown.
 */
public final class ActionDispatchListener implements QMUIQuickAction.f_2, com.qmuiteam.qmui.widget.dialog.g_2.a_2,
        OnApplyWindowInsetsListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionDispatchListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void d(QMUIDialog dialog, int index) {
        // Kind 2 is the bonus-setting dialog. Every other kind is treated as the feature-wrapper
        // edit dialog.
        switch (this.kind) {
            case 2:
                QMUIDialog.a_2 bonusBuilder = (QMUIDialog.a_2) this.first;
                String savingKey = (String) this.second;
                BonusSettingFragment bonusSettingFragment = (BonusSettingFragment) this.third;
                // The dialog closes first. The play action then runs in the app-wide scope, not in
                // a fragment scope.
                dialog.dismiss();
                BuildersKt.launch(AppScope.appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BonusSettingPlayAction(bonusBuilder, savingKey, bonusSettingFragment, null));
                return;
            default:
                QMUIDialog.a_2 builder = (QMUIDialog.a_2) this.first;
                FeatureWrapper featureWrapper = (FeatureWrapper) this.second;
                QMUICommonListItemView itemView = (QMUICommonListItemView) this.third;
                String input = builder.n.getText().toString();
                try {
                    // Integer.TYPE is the primitive int class. Input that is not a valid integer
                    // makes Integer.valueOf throw, which ends in the error toast.
                    if (Intrinsics.areEqual(featureWrapper.type(), Integer.TYPE)) {
                        featureWrapper.store(Integer.valueOf(input));
                    } else if (Intrinsics.areEqual(featureWrapper.type(), String.class)) {
                        featureWrapper.store(input);
                    }
                } catch (Exception error) {
                    ToastUtil.show("Error: " + error.getMessage());
                }
                // This runs whether or not storing succeeded, so the item shows the typed text
                // even after an error toast.
                dialog.dismiss();
                itemView.setDetailText(input);
                return;
        }
    }

    @Override
    public final void e(QMUIQuickAction quickAction, QMUIQuickAction.a_2 action, int index) {
        // Kinds 0 and 1 run the same reply-from-lyrics steps, for LyricsFragment and
        // LyricsPanelFragment respectively. Any other kind shares a sandbox file.
        switch (this.kind) {
            case 0:
                LyricsFragment lyricsFragment = (LyricsFragment) this.first;
                TrackSTTPosInfoNode trackSTTPosInfoNode = (TrackSTTPosInfoNode) this.second;
                StringBuilder text = (StringBuilder) this.third;
                quickAction.a_5.dismiss();
                int defaultPosition = LyricsFragment.DEFAULT_POSITION;
                lyricsFragment.clearSelection();
                CommentParams commentParams = new CommentParams();
                commentParams.trackId = lyricsFragment.getViewModel().getTrackId();
                commentParams.targetType = 3;
                Object trackResult;
                // If the track lookup throws, the error becomes a failure result and then null.
                // The reply editor still opens, only with trackOffset -1.
                try {
                    trackResult = (TrackWithUsers) lyricsFragment.getViewModel().trackDetail.current();
                } catch (Throwable error) {
                    trackResult = ResultKt.createFailure(error);
                }
                TrackWithUsers trackWithUsers = (TrackWithUsers) (trackResult instanceof Result.Failure ? null : trackResult);
                TrackVO trackVO;
                TrackTO trackTO;
                boolean normalAlbum = false;
                if (trackWithUsers != null && (trackVO = trackWithUsers.track) != null
                        && (trackTO = trackVO.trackTO) != null && trackTO.albumType == AlbumType.Normal.getValue()) {
                    normalAlbum = true;
                }
                // Only Normal albums carry the line's start time in milliseconds. Everything else
                // gets -1, including an unknown track.
                commentParams.trackOffset = !normalAlbum ? -1L : trackSTTPosInfoNode.getPosInfo().getMsStart();
                commentParams.position = trackSTTPosInfoNode.getPosInfo().getPosStart();
                String trackTag = text.toString();
                commentParams.trackTag = trackTag;
                TrackSTTModel trackSTTModel = lyricsFragment.getViewModel().lyrics.loader.state.getValue().model;
                // This is 0 when no lyrics model has loaded yet.
                commentParams.sourceId = trackSTTModel != null ? trackSTTModel.getVersion() : 0L;
                ReviewEditorHelper reviewEditorHelper = lyricsFragment.reviewEditorHelper2;
                SchemeUrls schemeUrls = SchemeUrls.INSTANCE;
                // A lyrics scheme built from trackId and albumId is passed to the editor together
                // with the comment parameters.
                ParamsBuilder create = SchemeUrls.create("lyrics", false);
                create.put("trackId", lyricsFragment.getViewModel().getTrackId());
                create.put("albumId", lyricsFragment.getViewModel().getAlbumId());
                reviewEditorHelper.openReplyEditor(commentParams, create.build());
                LogCollect.INSTANCE.logPlayerAction(26, PageType.lyrics, "albumId=" + lyricsFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsFragment.getViewModel().getTrackId() + "&button_type=1", lyricsFragment.getSchemeInfo().source);
                return;
            case 1:
                LyricsPanelFragment lyricsPanelFragment = (LyricsPanelFragment) this.first;
                TrackSTTPosInfoNode trackSTTPosInfoNode2 = (TrackSTTPosInfoNode) this.second;
                StringBuilder text2 = (StringBuilder) this.third;
                quickAction.a_5.dismiss();
                int defaultPosition2 = LyricsPanelFragment.DEFAULT_POSITION;
                lyricsPanelFragment.clearSelection();
                CommentParams commentParams2 = new CommentParams();
                commentParams2.trackId = lyricsPanelFragment.getViewModel().getTrackId();
                commentParams2.targetType = 3;
                Object trackResult2;
                try {
                    trackResult2 = (TrackWithUsers) lyricsPanelFragment.getViewModel().trackDetail.current();
                } catch (Throwable error) {
                    trackResult2 = ResultKt.createFailure(error);
                }
                TrackWithUsers trackWithUsers2 = (TrackWithUsers) (trackResult2 instanceof Result.Failure ? null : trackResult2);
                TrackVO trackVO2;
                TrackTO trackTO2;
                boolean normalAlbum2 = false;
                if (trackWithUsers2 != null && (trackVO2 = trackWithUsers2.track) != null
                        && (trackTO2 = trackVO2.trackTO) != null && trackTO2.albumType == AlbumType.Normal.getValue()) {
                    normalAlbum2 = true;
                }
                commentParams2.trackOffset = !normalAlbum2 ? -1L : trackSTTPosInfoNode2.getPosInfo().getMsStart();
                commentParams2.position = trackSTTPosInfoNode2.getPosInfo().getPosStart();
                String trackTag2 = text2.toString();
                commentParams2.trackTag = trackTag2;
                TrackSTTModel trackSTTModel2 = lyricsPanelFragment.getViewModel().lyrics.loader.state.getValue().model;
                commentParams2.sourceId = trackSTTModel2 != null ? trackSTTModel2.getVersion() : 0L;
                ReviewEditorHelper reviewEditorHelper2 = lyricsPanelFragment.reviewEditorHelper;
                SchemeUrls schemeUrls2 = SchemeUrls.INSTANCE;
                ParamsBuilder create2 = SchemeUrls.create("lyrics", false);
                create2.put("trackId", lyricsPanelFragment.getViewModel().getTrackId());
                create2.put("albumId", lyricsPanelFragment.getViewModel().getAlbumId());
                reviewEditorHelper2.openReplyEditor(commentParams2, create2.build());
                LogCollect.INSTANCE.logPlayerAction(26, PageType.lyrics, "albumId=" + lyricsPanelFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsPanelFragment.getViewModel().getTrackId() + "&button_type=1", lyricsPanelFragment.getSchemeInfo().source);
                return;
            default:
                SandBoxExploreFragment sandBoxExploreFragment = (SandBoxExploreFragment) this.first;
                SandBoxExploreLayout sandBoxExploreLayout = (SandBoxExploreLayout) this.second;
                FileItem fileItem = (FileItem) this.third;
                quickAction.a_5.dismiss();
                BuildersKt.launch(FragmentScopes.lifecycleScope(sandBoxExploreFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new SandBoxShareCoroutine(sandBoxExploreLayout, sandBoxExploreFragment, fileItem, null));
                return;
        }
    }

    /**
     * This callback always reads first, second and third as editor types, whatever kind holds.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        EditorController editorController = (EditorController) this.first;
        View editorView = (View) this.second;
        InsetsOffsetHelper insetsOffsetHelper = (InsetsOffsetHelper) this.third;
        EditorController.Companion companion = EditorController.Companion;
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
        int imeBottom = insets.bottom;
        // A zero bottom inset means the keyboard is hidden. The last positive height stays in
        // keyboardHeight and in the placeholder.
        if (imeBottom > 0) {
            EditorController.keyboardHeight = imeBottom;
            ViewGroup.LayoutParams layoutParams = editorController.keyboardPlaceholder.getLayoutParams();
            // Layout params are reassigned only when the height changes, so repeated dispatches
            // with the same height trigger no extra layout request.
            if (layoutParams.height != imeBottom) {
                layoutParams.height = imeBottom;
                editorController.keyboardPlaceholder.setLayoutParams(layoutParams);
            }
        }
        boolean imeVisible = insets.bottom > 0;
        if (imeVisible) {
            // keyboardShown still holds the state from the previous dispatch here. The offset
            // therefore follows the keyboard only from the second visible dispatch on; on the
            // first, the editor's alpha and offset stay unchanged.
            if (editorController.keyboardShown) {
                editorView.setAlpha(1.0f);
                editorController.updateOffset(-insets.bottom);
                ((PlayIndicatorOffsetHelper) insetsOffsetHelper.value).applyOffset(editorController.editorOffset);
            }
        }
        // This must come after the check above, which relies on the old value.
        editorController.keyboardShown = imeVisible;
        if (imeVisible && editorController.placeholderShown) {
            // 8 is View.GONE. Once the keyboard is visible, the placeholder is taken out of
            // layout.
            editorController.keyboardPlaceholder.setVisibility(8);
            editorController.placeholderShown = false;
        }
        // The insets are returned unconsumed, so they continue on to the child views.
        return windowInsetsCompat;
    }
}
