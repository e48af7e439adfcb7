/*
 * Shows one page of faces as a grid of fixed-size image cells. The page is a window of itemCount
 * entries from a shared list, starting at startIndex, followed by one extra delete cell. Each cell
 * carries a tag, either the face key or "delete", that a click listener can read from the view.
 * updateData swaps the window and column count and refreshes the cells in place. QQFaceView also
 * reads the public sizes to work out how many rows and columns fit.
 */
package com.tencent.wehear.combo.qqface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qmuiteam.qmui.skin.f;
import com.qmuiteam.qmui.skin.i;
import com.qmuiteam.qmui.util.d;
import com.qmuiteam.qmui.util.e;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.tencent.wehear.combo.ComboDimens;
import com.tencent.wehear.combo.ComboDrawables;
import com.tencent.wehear.combo.emojicon.EmojiconData;

import java.util.List;

public class QQFaceGridView extends GridView {

    /**
     * This is both the column width and each cell's layout size. QQFaceView derives rows and
     * columns from these constants, so changing them changes the paging.
     */
    public static final int ITEM_SIZE = ComboDimens.dp(30);
    public static final int HORIZONTAL_SPACING = ComboDimens.dp(14);
    public static final int VERTICAL_SPACING = ComboDimens.dp(20);

    public static final int PADDING_TOP = ComboDimens.dp(20);
    public static final int PADDING_BOTTOM = ComboDimens.dp(24);
    public static final int PADDING_SIDE = ComboDimens.dp(10);

    private static final int ITEM_PADDING = ComboDimens.dp(0);

    private List<com.qmuiteam.qmui.qqface.d> faces;
    private int startIndex = 0;
    private int itemCount = 0;

    public QQFaceGridView(Context context, List<com.qmuiteam.qmui.qqface.d> mFaces, int columns, int startIndex, int itemCount) {
        super(context);
        this.faces = mFaces;
        this.startIndex = startIndex;
        this.itemCount = itemCount;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNumColumns(columns);
        setColumnWidth(ITEM_SIZE);
        setHorizontalSpacing(HORIZONTAL_SPACING);
        setVerticalSpacing(VERTICAL_SPACING);
        // Cells stay ITEM_SIZE wide, and any spare width is spread into the gaps between columns.
        setStretchMode(GridView.STRETCH_SPACING);
        setPadding(PADDING_SIDE, PADDING_TOP, PADDING_SIDE, PADDING_BOTTOM);
        // The adapter field is already set at this point, because instance field initializers run
        // before the rest of the constructor body.
        setAdapter(adapter);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The extra slot is the delete cell, so an empty window still shows one cell.
            return itemCount + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ImageView imageView = new QMUIRadiusImageView2(getContext());
                ((QMUIRadiusImageView2)imageView).setRadius(d.b(getContext(), 4));
                ((QMUIRadiusImageView2)imageView).setChangeAlphaWhenPress(true);
                imageView.setPadding(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ITEM_SIZE, ITEM_SIZE));
                convertView = imageView;
            }
            // Views are recycled between positions, so scale, scale type, image and tag are set in
            // both branches below. A face cell may come back as the delete cell, and the other way
            // round.
            ImageView imageView = (ImageView) convertView;
            if (position == getCount() - 1) {
                imageView.setScaleX(1);
                imageView.setScaleY(1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(e.e(getContext(), ComboDrawables.DELETE));
                // This tag is the key the pager's click listener forwards, and bindEditText treats
                // it as backspace.
                imageView.setTag("delete");
                i skinSession = i.a();
                f.j(imageView, skinSession);
                skinSession.h();
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Position counts within this page, so it is offset into the full list: startIndex
                // 23 with position 4 gives faces[27]. startIndex + itemCount must not exceed the
                // list size.
                com.qmuiteam.qmui.qqface.d face = faces.get(startIndex + position);
                imageView.setImageResource(face.b());
                imageView.setTag(face.a());
                f.k(imageView, "");
                String resourceName = EmojiconData.RESOURCE_NAMES.get(face.a());
                // Faces whose resource name starts with smiley_large_ are drawn at 90 percent. The
                // else branch resets any scale a recycled view may still carry.
                if (resourceName != null && resourceName.startsWith("smiley_large_")) {
                    imageView.setScaleX(0.9f);
                    imageView.setScaleY(0.9f);
                } else {
                    imageView.setScaleX(1f);
                    imageView.setScaleY(1f);
                }
            }
            return convertView;
        }
    };

    /**
     * The existing cells are redrawn through the same adapter, and the view itself is not rebuilt.
     */
    public void updateData(List<com.qmuiteam.qmui.qqface.d> mFaces, int columns, int startIndex, int itemCount) {
        this.faces = mFaces;
        this.startIndex = startIndex;
        this.itemCount = itemCount;
        setNumColumns(columns);
        adapter.notifyDataSetChanged();
    }
}
