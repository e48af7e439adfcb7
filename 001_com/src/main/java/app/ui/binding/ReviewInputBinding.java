/*
 * Holds references to the review input's edit text and its two divider views, all set once in the
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

public final class ReviewInputBinding {

    /**
     * Typed as AppCompatEditText, so callers can read and change the entered review text directly
     * through this field.
     */
    public final AppCompatEditText inputView;

    public final View topDivider;

    public final View bottomDivider;

    public ReviewInputBinding(RelativeLayout root, AppCompatEditText inputView,
                              LinearLayoutCompat rating, RatingItemBinding ratingFirst,
                              RatingItemBinding ratingSecond, RatingItemBinding ratingThird,
                              ReviewSendBinding menuLayout, View topDivider,
                              View bottomDivider) {
        this.inputView = inputView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
}
