/*
 * A ViewPager for the emoji panel that keeps its parent from stealing down and move touches. It
 * holds a callback for selected face keys, and bindEditText can point that callback at an
 * EditText. The bound text then gets keys inserted at the selection, while "delete" acts as
 * backspace and removes a whole bracketed emoticon at once. The nested FacePagerAdapter splits the
 * face list into pages of QQFaceGridView, and each page forwards the tag of a clicked cell to the
 * pager's callback. When the adapter is refreshed, the pages already built are re-sliced in place
 * rather than recreated.
 */
package com.tencent.wehear.combo.qqface;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.qqface.d;
import com.tencent.wehear.combo.emojicon.EmojiconData;

import java.util.List;

public class QQFaceViewPager extends ViewPager {

    private FaceCallback callBack;

    public QQFaceViewPager(Context context) {
        this(context, null);
    }

    public QQFaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move ask the parent not to intercept, so swipes stay with the pager. Any other
        // action code releases that request.
        switch (ev.getAction()) {
            //父控件不拦截该Touch事件
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCallBack(FaceCallback callBack) {
        this.callBack = callBack;
    }

    public FaceCallback getCallBack() {
        return callBack;
    }

    /**
     * This replaces any earlier callback. The text is rebuilt rather than edited in place, and the
     * caret is then set on editText.getText(), because setText installs a new text object.
     */
    public void bindEditText(final EditText editText) {
        setCallBack(new FaceCallback() {
            @Override
            public void onFaceSelected(String key) {
                Spannable editable = editText.getText();
                String content = editable.toString();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                // Ordered with min and max because the selection anchor can lie after its end;
                // begin == end means a plain caret.
                int begin = Math.min(Selection.getSelectionStart(editable), Selection.getSelectionEnd(editable));
                int end = Math.max(Selection.getSelectionStart(editable), Selection.getSelectionEnd(editable));
                if (key.equals("delete")) {
                    // With a range selected, delete removes just that range and leaves the caret
                    // at begin.
                    if (begin < end) {
                        // 删除选中区域
                        stringBuilder.append(editable.subSequence(0, begin));
                        stringBuilder.append(editable.subSequence(end, editable.length()));
                        editText.setText(stringBuilder);
                        Selection.setSelection(editText.getText(), begin);
                    } else if (begin == end) {
                        // 仅仅去除光标前一个字符
                        if (end > 0) {
                            // 后退一个字符，需要检查表情
                            if (content.charAt(end - 1) == ']') {
                                // Looks for the nearest '[' before the closing bracket. For
                                // "ab[xy]" with the caret at 6, index is 2, and "[xy]" is removed
                                // whole if isEmojicon accepts it, leaving the caret at 2.
                                int index = content.substring(0, end - 1).lastIndexOf('[');
                                if (index >= 0 && EmojiconData.isEmojicon(content.substring(index, end))) {
                                    stringBuilder.append(editable.subSequence(0, index));
                                    stringBuilder.append(editable.subSequence(end, editable.length()));
                                    editText.setText(stringBuilder);
                                    Selection.setSelection(editText.getText(), index);
                                    return;
                                }
                            }
                            // Otherwise a single char before the caret is removed; with the caret
                            // at position 0, nothing happens.
                            stringBuilder.append(editable.subSequence(0, end - 1));
                            stringBuilder.append(editable.subSequence(end, editable.length()));
                            editText.setText(stringBuilder);
                            Selection.setSelection(editText.getText(), end - 1);
                        }
                    }
                } else {
                    // Any other key replaces the selection: begin 2 with a 5-char key leaves the
                    // caret at 7.
                    stringBuilder.append(editable.subSequence(0, begin));
                    stringBuilder.append(key);
                    stringBuilder.append(editable.subSequence(end, editable.length()));
                    editText.setText(stringBuilder);
                    Selection.setSelection(editText.getText(), begin + key.length());
                }
            }
        });
    }

    public interface FaceCallback {
        void onFaceSelected(String key);
    }

    /**
     * Splits the face list into pages of columns*rows-1 faces, the last slot of each grid being
     * the delete cell. Until setData runs, pageCount is 0 and no page is built.
     */
    public static class FacePagerAdapter extends PagerAdapter {

        private Context context;

        private QQFaceViewPager pager;

        private int pageCount;

        private int columns;

        private int rows;

        /**
         * The total face count, taken from the list passed to setData; it bounds the last page's
         * window.
         */
        private int count;

        private List<d> faces;

        public FacePagerAdapter(Context context, QQFaceViewPager pager) {
            this.pager = pager;
            this.context = context;
        }

        /**
         * This call also refreshes pages already on screen through the overridden
         * notifyDataSetChanged.
         */
        public void setData(List<d> mFaces, int pageCount, int columns, int rows) {
            faces = mFaces;
            this.columns = columns;
            count = mFaces.size();
            this.pageCount = pageCount;
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position) {
            // With 3 rows of 8, a page holds 23 faces, so page 4 starts at 92. With 100 faces,
            // 92+23 exceeds 100, and the last page gets 8.
            int gridViewCount = columns * rows - 1;
            int startIndex = gridViewCount * position;
            // 有可能最后一页的元素不足gridViewCount个，需要修正
            int itemCount = startIndex + gridViewCount > count ? count - startIndex : gridViewCount;
            QQFaceGridView gridView = new QQFaceGridView(context, faces, columns, startIndex, itemCount);
            // The page index is kept as the tag so that notifyDataSetChanged can work out each
            // live page's window.
            gridView.setTag(position);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tag is a face key or "delete". Tags that are not Strings are ignored,
                    // and nothing is sent without a callback.
                    Object obj = view.getTag();
                    if (obj != null && (obj instanceof String) && pager != null && pager.getCallBack() != null)
                        pager.getCallBack().onFaceSelected((String) view.getTag());
                }
            });
            container.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return gridView;
        }

        @Override
        public void notifyDataSetChanged() {
            // PagerAdapter's default getItemPosition keeps existing pages, so pages already
            // attached are re-sliced here with the new columns, rows and list. Every child is
            // cast, so the pager must hold only grids built by this adapter.
            super.notifyDataSetChanged();
            int count = pager.getChildCount();
            for (int i = 0; i < count; i ++) {
                QQFaceGridView gridView = (QQFaceGridView) pager.getChildAt(i);
                int pageIndex = (int) gridView.getTag();
                int gridViewCount = columns * rows - 1;
                int startIndex = gridViewCount * pageIndex;
                int itemCount = startIndex + gridViewCount > this.count ? this.count - startIndex : gridViewCount;
                gridView.updateData(faces, columns, startIndex, itemCount);
            }
        }
    }
}
