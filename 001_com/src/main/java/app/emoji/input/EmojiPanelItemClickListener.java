/*
 * Forwards an adapter item click to the panel's onItemClick callback with the clicked view's
 * String tag, ignoring position and id; nothing happens for untagged views or when no callback is
 * set.
 */
package app.emoji.input;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

import com.tencent.weread.component.emoji.view.EmojiPanel;

public final class EmojiPanelItemClickListener implements AdapterView.OnItemClickListener {
    public final EmojiPanel panel;

    public EmojiPanelItemClickListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = view.getTag();
        // Only items tagged with a string are passed to the panel's callback.
        if (tag != null && (tag instanceof String)) {
            // Read on every click, so a callback set after this listener was attached is still
            // used.
            Function1<String, kotlin.Unit> onItemClick = this.panel.getOnItemClick();
            if (onItemClick != null) {
                onItemClick.invoke((String) tag);
            }
        }
    }
}
