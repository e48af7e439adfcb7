/*
 * An EmojiconTextView that turns on alpha change when disabled at construction; the one-argument
 * constructor passes null attributes.
 */
package com.tencent.wehear.combo.emojicon;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaEmojiconTextView extends EmojiconTextView {
    public AlphaEmojiconTextView(Context context) {
        this(context, null);
    }

    public AlphaEmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChangeAlphaWhenDisable(true);
        setChangeAlphaWhenDisable(true);
    }
}
