/*
 * Click listener that tells its selection group to select the fixed position captured when the
 * listener was built.
 */
package app.list;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final SelectionGroup owner;

    @Override
    public final void onClick(View view) {
        SelectionGroup owner = this.owner;
        int position = this.position;
        owner.select(position);
    }

    public ItemClickListener(SelectionGroup owner, int position){
        super();
        this.owner=owner;
        this.position =position;
    }
}
