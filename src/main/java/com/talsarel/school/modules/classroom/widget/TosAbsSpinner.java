/*
 * Base for spinner-style adapter views: it holds a SpinnerAdapter, tracks item count and selection
 * through fields inherited from TosAdapterView, and measures itself from the selected item's view
 * plus padding. Subclasses supply shiftSelection, which setSelection(int, boolean) reaches through
 * setSelectionInternal while blockLayout swallows the layout requests made along the way. A
 * RecycleBin keyed by adapter position caches child views, so the view measured in onMeasure is
 * not created twice. Selection is saved as a row id and position and restored by flagging a sync
 * and requesting layout.
 */
package com.talsarel.school.modules.classroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.talsarel.school.AppResources;

public abstract class TosAbsSpinner extends TosAdapterView<SpinnerAdapter>
{
    SpinnerAdapter adapter;
    int heightMeasureSpec;
    int widthMeasureSpec;
    /**
     * While true, requestLayout does nothing; it is set around setLayoutParams in onMeasure and
     * around shiftSelection so those steps do not schedule another layout.
     */
    boolean blockLayout;
    /**
     * Lower bounds for each side of spinnerPadding; all start at zero, and onMeasure takes the
     * larger of each bound and the view's own padding.
     */
    int minLeftPadding;
    int minTopPadding;
    int minRightPadding;
    int minBottomPadding;
    TosAbsSpinner.RecycleBin recycler;
    private DataSetObserver dataSetObserver;
    /**
     * Effective padding, recomputed at the start of every onMeasure.
     */
    Rect spinnerPadding;
    Interpolator interpolator;
    View referenceView;
    /**
     * Scratch rect created on first use by pointToPosition and reused afterwards, so hit tests do
     * not allocate.
     */
    private Rect tempRect;
    protected DataSetObserver getDataSetObserver() {
        return this.dataSetObserver;
    }

    /**
     * Sets the same defaults as the three-argument constructor but reads no XML attributes, so no
     * entries adapter is created.
     */
    public TosAbsSpinner(Context context) {
        super(context);
        this.minLeftPadding = 0;
        this.minTopPadding = 0;
        this.minRightPadding = 0;
        this.minBottomPadding = 0;
        this.spinnerPadding = new Rect();
        this.referenceView = null;
        this.recycler = new TosAbsSpinner.RecycleBin();
        this.initSpinner();
    }

    public TosAbsSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TosAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.minLeftPadding = 0;
        this.minTopPadding = 0;
        this.minRightPadding = 0;
        this.minBottomPadding = 0;
        this.spinnerPadding = new Rect();
        this.referenceView = null;
        this.recycler = new TosAbsSpinner.RecycleBin();
        this.initSpinner();
        // Index 0 of the AbsSpinner styleable holds an optional text array; when present, an
        // ArrayAdapter over it with the given item and drop-down layout ids becomes the adapter.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.AbsSpinner, defStyle, 0);
        CharSequence[] entries = a.getTextArray(0);
        if(entries != null) {
            ArrayAdapter adapter = new ArrayAdapter(context, 17367048, entries);
            adapter.setDropDownViewResource(17367049);
            this.setAdapter(adapter);
        }

        // The TypedArray is recycled whether or not entries were found.
        a.recycle();
    }

    private void initSpinner() {
        this.setFocusable(true);
        this.setWillNotDraw(false);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Detach from the previous adapter first so its later changes stop reaching this view,
        // then drop its children and selection.
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
            this.resetState();
        }

        this.adapter = adapter;
        this.nextSelectedPosition = -1;
        // Long.MIN_VALUE stands for no row id, matching resetState.
        this.nextSelectedRowId = -9223372036854775808L;
        if(this.adapter != null) {
            // The previous count is kept in oldItemCount before the new adapter's count replaces
            // it.
            this.oldItemCount = this.itemCount;
            this.itemCount = adapter.getCount();
            this.checkFocus();
            // A new observer is made for each adapter and kept in dataSetObserver so it can be
            // unregistered when the adapter is replaced.
            this.dataSetObserver = new TosAdapterView.AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(this.dataSetObserver);
            // Select the first item when there is one, else -1; an adapter with 3 items starts at
            // position 0, an empty one at -1.
            int position = this.itemCount > 0?0:-1;
            this.setSelectedPositionInt(position);
            this.setNextSelectedPositionInt(position);
            // With zero items the selection-changed check runs here.
            if(this.itemCount == 0) {
                this.checkSelectionChanged();
            }
        } else {
            // A null adapter leaves no children and no selection.
            this.checkFocus();
            this.resetState();
            this.checkSelectionChanged();
        }

        this.requestLayout();
    }

    void resetState() {
        this.dataChanged = false;
        this.needSync = false;
        this.removeAllViewsInLayout();
        this.nextSelectedPosition = -1;
        this.nextSelectedRowId = -9223372036854775808L;
        this.setSelectedPositionInt(-1);
        this.setNextSelectedPositionInt(-1);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int preferredHeight = 0;
        int preferredWidth = 0;
        boolean needsMeasuring = true;
        Rect padding = this.spinnerPadding;
        // Each side is the larger of the view's padding and its minimum; paddingLeft 4 with
        // minLeftPadding 10 gives 10.
        padding.left = this.getPaddingLeft() > this.minLeftPadding?this.getPaddingLeft():this.minLeftPadding;
        padding.top = this.getPaddingTop() > this.minTopPadding?this.getPaddingTop():this.minTopPadding;
        padding.right = this.getPaddingRight() > this.minRightPadding?this.getPaddingRight():this.minRightPadding;
        padding.bottom = this.getPaddingBottom() > this.minBottomPadding?this.getPaddingBottom():this.minBottomPadding;
        // When data changed, children are relaid before the selected position is read.
        if(this.dataChanged) {
            this.relayoutChildren();
        }

        int selectedView = this.getSelectedItemPosition();
        if(selectedView >= 0 && this.adapter != null) {
            // The selected view comes from the recycler if cached, otherwise from the adapter, and
            // is then put back so it can be reused after measuring.
            View view = this.recycler.pull(selectedView);
            if(view == null) {
                view = this.adapter.getView(selectedView, (View)null, this);
            }

            if(view != null) {
                this.recycler.put(selectedView, view);
            }

            if(view != null) {
                // Default params are set with blockLayout on so the layout request from
                // setLayoutParams is swallowed during measuring.
                if(view.getLayoutParams() == null) {
                    this.blockLayout = true;
                    view.setLayoutParams(this.generateDefaultLayoutParams());
                    this.blockLayout = false;
                }

                this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
                // A child measured 40 high with top and bottom padding of 8 gives a preferred
                // height of 56.
                preferredHeight = this.getChildHeight(view) + padding.top + padding.bottom;
                preferredWidth = this.getChildWidth(view) + padding.left + padding.right;
                needsMeasuring = false;
            }
        }

        // Without a selected view the height is padding only; the width is padding only when the
        // width mode is UNSPECIFIED (0), otherwise it stays 0 until the minimum below applies.
        if(needsMeasuring) {
            preferredHeight = padding.top + padding.bottom;
            if(widthMode == 0) {
                preferredWidth = padding.left + padding.right;
            }
        }

        preferredHeight = Math.max(preferredHeight, this.getSuggestedMinimumHeight());
        preferredWidth = Math.max(preferredWidth, this.getSuggestedMinimumWidth());
        // resolveSize keeps the preferred size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST and uses the spec size under EXACTLY.
        int heightSize = resolveSize(preferredHeight, heightMeasureSpec);
        int widthSize = resolveSize(preferredWidth, widthMeasureSpec);
        this.setMeasuredDimension(widthSize, heightSize);
        this.heightMeasureSpec = heightMeasureSpec;
        this.widthMeasureSpec = widthMeasureSpec;
    }

    /**
     * Overridable hooks giving the child size that onMeasure adds padding to; by default the
     * child's measured size.
     */
    int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    int getChildWidth(View child) {
        return child.getMeasuredWidth();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without params get full width and wrap-content height.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Caches each current child under its adapter position, firstPosition plus child index; with
     * firstPosition 5 the child at index 2 is stored under 7.
     */
    void storeChildrenInRecycler() {
        int childCount = this.getChildCount();
        TosAbsSpinner.RecycleBin recycler = this.recycler;
        int i = 0;

        while(i < childCount) {
            View child = this.getChildAt(i);
            int index = this.firstPosition + i;
            recycler.put(index, child);
            ++i;
        }

    }

    @Override
    void relayoutChildren() {
        super.relayoutChildren();
    }

    public void setSelection(int position, boolean animate) {
        // Animation is allowed only when the target is among the children now laid out;
        // firstPosition 3 with 4 children allows positions 3 to 6.
        boolean shouldAnimate = animate && this.firstPosition <= position && position <= this.firstPosition + this.getChildCount() - 1;
        this.setSelectionInternal(position, shouldAnimate);
        this.checkSelectionChanged();
    }

    @Override
    public void setSelection(int position) {
        // Records the next position and requests layout and redraw without calling shiftSelection.
        this.setNextSelectedPositionInt(position);
        this.requestLayout();
        this.invalidate();
        this.checkSelectionChanged();
    }

    void setSelectionInternal(int position, boolean animate) {
        // Does nothing when the position is already the pending one; the delta counts from the
        // current selection, so moving from 2 to 5 gives +3, and blockLayout stops the position
        // change and the shift from requesting layout.
        if(position != this.nextSelectedPosition) {
            this.blockLayout = true;
            int delta = position - this.selectedPosition;
            this.setNextSelectedPositionInt(position);
            this.shiftSelection(delta, animate);
            this.blockLayout = false;
        }

    }

    /**
     * Moves the selection by delta items, animating when asked.
     */
    abstract void shiftSelection(int delta, boolean animate);

    @Override
    public View getSelectedView() {
        // Children are indexed from firstPosition, so selection 7 with firstPosition 5 is child 2;
        // with no items or no selection the result is null.
        if(this.itemCount > 0 && this.selectedPosition >= 0) {
            return this.getChildAt(this.selectedPosition - this.firstPosition);
        } else {
            return null;
        }
    }

    @Override
    public void requestLayout() {
        if(!this.blockLayout) {
            super.requestLayout();
        }

    }

    @Override
    public SpinnerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public int getCount() {
        return this.itemCount;
    }

    /**
     * Returns the adapter position of the child whose hit rect, in this view's coordinates,
     * contains the point, or -1. Children are scanned last to first so later-drawn ones win
     * overlaps, and only visible ones (0) count.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = this.tempRect;
        if(frame == null) {
            this.tempRect = frame = new Rect();
        }

        int count = this.getChildCount();

        for(int i = count - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if(child.getVisibility() == 0) {
                child.getHitRect(frame);
                if(frame.contains(x, y)) {
                    return this.firstPosition + i;
                }
            }
        }

        return -1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TosAbsSpinner.SavedState ss = new TosAbsSpinner.SavedState(superState);
        ss.selectedId = this.getSelectedItemId();
        // The position is saved only with a non-negative row id; otherwise -1 is stored.
        if(ss.selectedId >= 0L) {
            ss.selectedPosition = this.getSelectedItemPosition();
        } else {
            ss.selectedPosition = -1;
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be a SavedState, or the cast throws ClassCastException.
        TosAbsSpinner.SavedState ss = (TosAbsSpinner.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A non-negative saved id marks the data changed and sets a sync to that id and position
        // in mode 0, then requests layout; otherwise nothing beyond the superclass state is
        // restored.
        if(ss.selectedId >= 0L) {
            this.dataChanged = true;
            this.needSync = true;
            this.syncRowId = ss.selectedId;
            this.syncPosition = ss.selectedPosition;
            this.syncMode = 0;
            this.requestLayout();
        }
    }

    /**
     * Parcelable holder for the saved id and position; writeToParcel and the parcel constructor
     * both use the order long then int, and the two must stay matched.
     */
    static class SavedState extends BaseSavedState {
        long selectedId;
        int selectedPosition;
        public static final Creator<TosAbsSpinner.SavedState> CREATOR = new Creator<TosAbsSpinner.SavedState>() {
            @Override
            public TosAbsSpinner.SavedState createFromParcel(Parcel in) {
                return new TosAbsSpinner.SavedState(in);
            }

            @Override
            public TosAbsSpinner.SavedState[] newArray(int size) {
                return new TosAbsSpinner.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.selectedId = in.readLong();
            this.selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(this.selectedId);
            out.writeInt(this.selectedPosition);
        }

        @Override
        public String toString() {
            return "AbsSpinner.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " selectedId=" + this.selectedId + " position=" + this.selectedPosition + "}";
        }
    }

    /**
     * Cache of detached child views keyed by adapter position, holding one view per position, with
     * a later put replacing the earlier one; it is an inner class so clearScrap can remove views
     * from the enclosing spinner.
     */
    class RecycleBin {
        private SparseArray<View> scrapViews;

        public RecycleBin() {
            this.scrapViews = new SparseArray<View>();
        }

        public void put(int position, View v) {
            this.scrapViews.put(position, v);
        }

        // Returns the cached view for the position and removes it from the cache
        View pull(int position) {
            View result = this.scrapViews.get(position);
            if(result != null) {
                this.scrapViews.delete(position);
            }

            return result;
        }

        /**
         * Like pull but leaves the view cached.
         */
        View peek(int position) {
            return this.scrapViews.get(position);
        }

        /**
         * Each cached non-null view is removed from the spinner as a detached child before the
         * cache is emptied.
         */
        void clearScrap() {
            SparseArray<View> scrap = this.scrapViews;
            int scrapCount = scrap.size();

            for(int i = 0; i < scrapCount; ++i) {
                View v = scrap.valueAt(i);
                if(v != null) {
                    TosAbsSpinner.this.removeDetachedView(v, true);
                }
            }

            scrap.clear();
        }
    }
}
