/*
 * Binds the send bar of the review input: a QMUIRelativeLayout root with close, emoji, keyboard
 * and send icons and a divider. bind looks them up in that fixed order and builds the binding only
 * after all five are found. Any missing one ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import util.FragmentScopes;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.tencent.wehear.R;

public final class ReviewSendBinding {

    public final QMUIRelativeLayout root;

    public final AppCompatImageView reviewSendIvClose;

    public final AppCompatImageView reviewSendIvEmoji;

    public final AppCompatImageView reviewSendIvKeyboard;

    public final AppCompatImageView reviewSendIvSend;

    public final View reviewSendViewDivider;

    public ReviewSendBinding(QMUIRelativeLayout rootView, AppCompatImageView closeView,
                             AppCompatImageView emojiView, AppCompatImageView keyboardView,
                             AppCompatImageView sendView, QMUIRelativeLayout root, View dividerView) {
        this.root = rootView;
        this.reviewSendIvClose = closeView;
        this.reviewSendIvEmoji = emojiView;
        this.reviewSendIvKeyboard = keyboardView;
        this.reviewSendIvSend = sendView;
        this.reviewSendViewDivider = dividerView;
    }

    public static ReviewSendBinding bind(View rootSource) {
        // id is advanced before every lookup. With close, emoji and keyboard present but no send
        // icon, for instance, the message names review_send_iv_send.
        int id = R.id.review_send_iv_close;
        AppCompatImageView closeButton = (AppCompatImageView) FragmentScopes.findChildViewById(rootSource, id);
        if (closeButton != null) {
            id = R.id.review_send_iv_emoji;
            AppCompatImageView emojiButton = (AppCompatImageView) FragmentScopes.findChildViewById(rootSource, id);
            if (emojiButton != null) {
                id = R.id.review_send_iv_keyboard;
                AppCompatImageView keybord = (AppCompatImageView) FragmentScopes.findChildViewById(rootSource, id);
                if (keybord != null) {
                    id = R.id.review_send_iv_send;
                    AppCompatImageView publishButton = (AppCompatImageView) FragmentScopes.findChildViewById(rootSource, id);
                    if (publishButton != null) {
                        // The cast sits before the divider lookup, so a root that is not a
                        // QMUIRelativeLayout fails with ClassCastException even if the divider
                        // exists.
                        QMUIRelativeLayout root = (QMUIRelativeLayout) rootSource;
                        id = R.id.review_send_view_divider;
                        View divider = FragmentScopes.findChildViewById(rootSource, id);
                        if (divider != null) {
                            return new ReviewSendBinding(root, closeButton, emojiButton, keybord, publishButton, root, divider);
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its package:type/entry resource name for the
        // message.
        String id1 = rootSource.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(id1));
    }
}
