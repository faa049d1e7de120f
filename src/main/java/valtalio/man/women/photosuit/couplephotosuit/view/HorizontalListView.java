/*
 * Shows an adapter's views as a row that scrolls sideways. setAdapter registers an observer whose
 * onChanged drops every child and requests layout. When there are no children, onLayout rebuilds
 * them from the adapter; it then measures each one, clamps scrollOffset and places them left to
 * right starting at -scrollOffset. Every touch goes to the GestureDetector: its scroll callback
 * changes scrollOffset and requests layout, and its tap callback finds the child under the finger.
 */
package valtalio.man.women.photosuit.couplephotosuit.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's item views out in one row, each as wide as it asks to be and as high
 * as the list. A drag scrolls the row sideways; a tap on an item goes to performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Number of pixels the row has been moved left. onLayout keeps it between 0 and the row width
     * minus the view's width.
     */
    private int scrollOffset;
    private final GestureDetector gestureDetector;

    // The items are built anew from the adapter, so a changed highlight or list shows at once.
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets GestureDetector report the scroll or tap
                // that follows. Otherwise the later events of the gesture would not arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last x minus the current x. A finger moving left from 200 to
                // 100 gives +100, which shows items further right. The cast drops fractions.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only x is compared, because each child fills the whole height. The child index
                // equals the adapter position because onLayout adds the children in adapter order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // performItemClick calls the AdapterView's OnItemClickListener, if one is
                        // set, with this child and position.
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        // Calling onChanged directly drops the previous adapter's views at once, so the next
        // layout builds the new ones.
        dataSetObserver.onChanged();
    }

    /**
     * Selection is not tracked: getSelectedView always returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        // Children are built only when the row is empty, which happens after setAdapter or a data
        // change. Later layouts, such as those caused by scrolling, reuse the existing children.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Items without layout params get WRAP_CONTENT width and MATCH_PARENT height.
                // Index -1 appends, and true skips a new layout request, since a layout is already
                // running.
                addViewInLayout(child, -1, params != null ? params
                        : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A positive width is used exactly. WRAP_CONTENT, MATCH_PARENT (negative constants)
            // and 0 let the child pick its own width. The height is always the list's own height.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rowWidth += child.getMeasuredWidth();
        }
        // The row scrolls no further than its ends.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rowWidth - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the detector and none go to the children, so item views never get
        // touches themselves. Taps are handled only in onSingleTapUp.
        return gestureDetector.onTouchEvent(event);
    }
}
