/*
 * Hosts the emoji pager and its page indicator. Once inflated, it finds both by id, attaches a
 * FacePagerAdapter and keeps the indicator on the selected page. Whenever its own bounds change,
 * it works out how many rows and columns of fixed-size cells fit in the pager and how many pages
 * the face list needs. It then pushes those numbers to the adapter and the indicator. updateLayout
 * relies on onFinishInflate having created the adapter first.
 */
package com.tencent.wehear.combo.qqface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.qqface.d;
import com.tencent.wehear.combo.ComboIds;
import com.tencent.wehear.combo.emojicon.EmojiconData;

import java.util.List;

/**
 * 输入表情界面
 * 分为两个界面 1.QQFaceGridView 网格界面 2.PagerIndicatorView
 */
public class QQFaceView extends QMUILinearLayout {

    private QQFaceViewPager viewPager;

    private QQFaceViewPager.FacePagerAdapter pagerAdapter;

    private PagerIndicatorView indicatorView;

    public QQFaceView(Context context) {
        super(context);
    }

    public QQFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateLayout(int width, int height) {
        List<d> faces = EmojiconData.getFaces();
        int itemCount = faces.size();

        // Fits n cells with n-1 gaps into the height minus padding: a height of 200dp gives
        // (200-20-24+20)/(30+20) = 3 rows. Anything above 5 rows is capped.
        int rows = (height - QQFaceGridView.PADDING_TOP - QQFaceGridView.PADDING_BOTTOM + QQFaceGridView.VERTICAL_SPACING) / (QQFaceGridView.ITEM_SIZE + QQFaceGridView.VERTICAL_SPACING);
        if (rows > 5) rows = 5;

        // The same fit across the width: 360dp gives (360-20+14)/(30+14) = 8 columns.
        int columns = (width - QQFaceGridView.PADDING_SIDE * 2 + QQFaceGridView.HORIZONTAL_SPACING) / (QQFaceGridView.ITEM_SIZE + QQFaceGridView.HORIZONTAL_SPACING);

        int pageCount = 0;
        // Each page holds rows*columns-1 faces: 3 rows of 8 leave 23 per page, so 100 faces need
        // ceil(100/23) = 5 pages.
        if (columns > 0 && rows > 0) {
            // 每页最后一位放删除图标
            pageCount = (int) Math.ceil((float) itemCount / (float) (rows * columns - 1));
        }

        // A view too small for even one row or column leaves the adapter and indicator unchanged.
        if (pageCount != 0) {
            pagerAdapter.setData(faces, pageCount, columns, rows);
            indicatorView.setPageCount(pageCount);
        }
    }

    public PagerIndicatorView getIndicatorView() {
        return indicatorView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(ComboIds.VIEW_PAGER);
        indicatorView = findViewById(ComboIds.INDICATOR_VIEW);
        if (viewPager != null && indicatorView != null) {
            pagerAdapter = new QQFaceViewPager.FacePagerAdapter(getContext(), viewPager);
            viewPager.setAdapter(pagerAdapter);
            // The pager and the indicator both start on page 0, so they agree before any swipe.
            viewPager.setCurrentItem(0);
            indicatorView.setCurrentPage(0);
            viewPager.setOnPageChangeListener(new ViewPager.j() {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void d(int position) {
                    indicatorView.setCurrentPage(position);
                }

                @Override
                public void c(int state) {

                }
            });
            // 根据视图大小重新计算分页
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Zero-height layouts are skipped.
                    if (bottom == top) return;
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        updateLayout(viewPager.getWidth(), viewPager.getHeight());
                        // The same computation runs again 50 ms later with whatever size the pager
                        // has by then.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateLayout(viewPager.getWidth(), viewPager.getHeight());
                            }
                        }, 50);
                    }
                }
            });
        }
    }
}
