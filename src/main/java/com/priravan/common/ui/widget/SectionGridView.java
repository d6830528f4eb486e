/*
 * Extends GridView with a sticky section header drawn over the items and with optional rubber-band
 * overscroll at the top and bottom. During layout and on every scroll change, updateHeader finds
 * the first row below the header offset and asks getHeaderState whether the header is hidden,
 * pinned or pushed up. It then positions the header and has the adapter's HeaderPainter paint it,
 * and dispatchDraw draws it above the children. Touch events go through a SCROLL/OVERSCROLL state
 * machine that scrolls the view itself past its edges. On release, a Scroller and the posted
 * scrollRunnable bring scrollY back to 0.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.SectionIndexer;

import com.priravan.common.util.Logger;

/**
 * The overridden getters return values cached by the setters, so getNumColumns stays 0 until
 * setNumColumns gets a positive value, and getHeaderState depends on that count.
 */
public class SectionGridView extends GridView {
    
	public SectionGridView(Context context) {
		super(context);
		
		// Each constructor creates the scroller and touchSlop, which startTouch and the move
		// handling read on the first touch.
		initScroller();
	}

	public SectionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initScroller();
	}
	
	public SectionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initScroller();
	}

	/*
	 * overrides
	 */
	
	private int numColumns;
	private int verticalSpacing;
	private int horizontalSpacing;

	private View topView;
	private View bottomView;

	/**
	 * Returns the cached count, which is still 0 if setNumColumns was never called with a positive
	 * value.
	 */
	@Override
	public int getNumColumns() {
		return this.numColumns;
	}
	
	@Override
	public int getVerticalSpacing() {
		return verticalSpacing;
	}
	
	@Override
	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	/**
	 * Zero when no view is set; otherwise the height from the last measureView call made in
	 * onLayout.
	 */
	public int getTopViewHeight() {
		return topView == null ? 0 : topView.getMeasuredHeight();
	}

	public int getBottomViewHeight() {
		return bottomView == null ? 0 : bottomView.getMeasuredHeight();
	}

	private int getAdapterCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null)
			return 0;
		return adapter.getCount();
	}

	@Override
	public void setNumColumns(int numColumns) {
		// Zero or negative counts are logged and ignored, so GridView and the cached value both
		// keep their previous count.
		if (numColumns > 0) {
			super.setNumColumns(numColumns);
			this.numColumns = numColumns;
		} else {
			Logger.error("Column number should not be " + numColumns);
		}
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		super.setVerticalSpacing(verticalSpacing);
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		super.setHorizontalSpacing(horizontalSpacing);
	}

	private ListAdapter adapter;

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The outgoing SectionAdapter is unlinked from this grid before it is replaced.
		if (this.adapter instanceof SectionAdapter) {
			SectionAdapter prevAdapter = (SectionAdapter) this.adapter;
			prevAdapter.setGridView(null);
		}

		this.adapter = adapter;
		// Both casts are redone on every call, so a null adapter or a plain one clears them, and
		// getHeaderState then always returns NONE.
		sectionIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
		headerPainter = adapter instanceof HeaderPainter ? (HeaderPainter) adapter : null;

		if (adapter instanceof SectionAdapter) {
			SectionAdapter newAdapter = (SectionAdapter) adapter;
			newAdapter.setGridView(this);
		}

		if (adapter == null) {
			super.setAdapter(null);
		} else {
			super.setAdapter(this.adapter);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
		} else {
			// A non-null listener reaches GridView wrapped together with this grid; null clears
			// the listener directly.
			super.setOnItemClickListener(new ItemClickWrapper(this, listener));
		}
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener(null);
		} else {
			super.setOnItemLongClickListener(new ItemLongClickWrapper(this, listener));
		}
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		if (listener == null) {
			super.setOnItemSelectedListener(null);
		} else {
			super.setOnItemSelectedListener(new ItemSelectedWrapper(this, listener));
		}
	}

	private void initScroller() {
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		// touchSlop decides when a drag in the SCROLL state switches to OVERSCROLL.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/*
	 * section header 
	 */
	
	private SectionIndexer sectionIndexer;
	
	private View headerView;
	
	private int headerWidth;
	
	private int headerHeight;
	
	private boolean headerVisible;
	
	/**
	 * When true, the header sits below the top view's height (see getHeaderOffset) instead of at
	 * the very top.
	 */
	private boolean headerPaddingEnabled = true;
	
	private HeaderPainter headerPainter;
	
	private boolean laidOut = false;
	
	/**
	 * Results of getHeaderState: hidden, pinned at the offset, or pushed up by the row under it.
	 */
	private static final int HEADER_STATE_NONE = 0;
	
	private static final int HEADER_STATE_STICK_TOP = 1;
	
	private static final int HEADER_STATE_BOTTOM = 2;

	/**
	 * Sets the sticky section header, painted by the adapter's
	 * {@link HeaderPainter}.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		requestLayout();
	}

	/**
	 * Positions past lastPosition are excluded: with 20 items and 4 columns lastPosition is 16, or
	 * 15 when a bottom view has height, and anything after that yields NONE.
	 */
	private int getHeaderState(int position) {
		if (headerView == null) {
			return HEADER_STATE_NONE;
		}
		
		int lastPosition = this.getAdapterCount() - numColumns;
		if (getBottomViewHeight() != 0)
			 lastPosition--;
		if (position < 0 || position > lastPosition) {
			return HEADER_STATE_NONE;
		}

		if (getCount() == 0 || sectionIndexer == null) {
			return HEADER_STATE_NONE;
		}

		int pos = position - getFirstVisiblePosition();
		int headerOffset = getHeaderOffset();

		if (position == 0) {
			View view = getChildAt(pos);
			// Item 0 still fully below the offset means the list is at its start, so no header
			// overlaps it.
			if (view != null && view.getBottom() - getScrollY() >= view.getHeight() + headerOffset) {
				return HEADER_STATE_NONE;
			}
		}

		// Once the last row's bottom rises to within header height plus offset, the header is
		// pushed up with it.
		if (position == lastPosition) {
			View view = getChildAt(pos);
			if (view != null && view.getBottom() - getScrollY() <= headerView.getMeasuredHeight()
					+ headerOffset) {
				return HEADER_STATE_BOTTOM;
			}
		}

		// last row of a section: the header gets pushed up by the next one
		int section = sectionIndexer.getSectionForPosition(position);
		// A row whose position is exactly one row before the next section's start is its section's
		// last row: with the next section at 12 and 4 columns, position 8 returns BOTTOM.
		int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - numColumns) {
			return HEADER_STATE_BOTTOM;
		}

		// For the first item of a new section whose top is still below the offset, the header is
		// hidden instead of covering the previous section's last row.
		int prevSection = sectionIndexer.getSectionForPosition(position - 1);
		if (prevSection != -1 && section == prevSection + 1) {
			View top = getChildAt(pos);
			
			if (top.getTop() - getScrollY() > headerOffset) {
				return HEADER_STATE_NONE;
			}
		}
		return HEADER_STATE_STICK_TOP;
	}

	/*
	 * layout
	 */
	
	private int widthSpec = -1;

	private int heightSpec = -1;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are kept so that measureHeader can remeasure the header from updateHeader,
		// which runs outside a measure pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		widthSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;
		
		measureHeader();
	}

	private void measureHeader() {
		if (headerView != null) {
			ViewGroup.LayoutParams lp = headerView.getLayoutParams();
			if (lp == null) {
				// A header without layout params gets full-width, wrap-content ones before it is
				// measured.
				lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
			}
			
			headerView.setLayoutParams(lp);
			// An ArrayIndexOutOfBoundsException from measuring is logged, and the size is then
			// read from whatever measurement the header already holds.
			try {
				measureChild(headerView, widthSpec, heightSpec);
			} catch (ArrayIndexOutOfBoundsException e) {
				Logger.error(e);
			}
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	private int getHeaderOffset() {
		return headerPaddingEnabled ? getTopViewHeight() : 0;
	}
	
	private void layoutHeader(int scrollY) {
		if (headerView != null) {
			// Adding scrollY cancels the view's own scroll during overscroll, so the header stays
			// at the offset on screen.
			headerView.layout(0, getHeaderOffset() + scrollY, headerWidth, getHeaderOffset() + scrollY + headerHeight);
		}
	}

	final void updateHeader() {
		if (headerView == null) {
			return;
		}
	
		// adjustPosition returns its argument unchanged here, so first is the first visible
		// adapter position.
		int first = adjustPosition(getFirstVisiblePosition());

		View target = null;
		int targetItem = 0;
		int targetState;
		int y = 0;
		int alpha = 255;
		
		int childCount = getChildCount();
		int offset = headerPaddingEnabled ? getTopViewHeight() : 0;
		
		// first child whose bottom is below the header offset
		boolean found = false;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int bottom = view.getBottom();
			if (bottom - getScrollY() > offset) {
				targetItem = first + i;
				target = view;
				found = true;
				break;
			}
		}
		
		// With no child below the offset there is nothing to label, so the header is hidden.
		if (!found) {
			headerVisible = false;
			return;
		}
		
		targetState = getHeaderState(targetItem);
		switch (targetState) {
		case HEADER_STATE_NONE: {
			headerVisible = false;
			return;
		}
		case HEADER_STATE_STICK_TOP: {
			measureHeader();

			int top = headerView.getTop() - getScrollY();
			// The header is laid out again only when its on-screen top has moved away from the
			// offset.
			if (top != getHeaderOffset())
				layoutHeader(getScrollY());
			headerVisible = true;
			break;
		}
		case HEADER_STATE_BOTTOM: {
			if (target == null)
				return;
			
			// Example: offset 0, header height 40, target bottom at 25 on screen gives y = -15, so
			// the header moves up 15px, and alpha = 25*255/40 = 159.
			int top = target.getBottom() - getScrollY();
			int bottomMargin = getHeaderOffset() + headerView.getHeight();
			if (top < bottomMargin) {
				y = top - bottomMargin;
				alpha = ((top - offset) * 255) / headerView.getHeight();
			}
			
			top = headerView.getTop() - getScrollY();
			if (top != getHeaderOffset() + y) {
				layoutHeader(y + getScrollY());
			}
			headerVisible = true;
			break;
		}
		}

		// Reached only for STICK_TOP and BOTTOM, because NONE returns early; the painter gets the
		// target adapter position and the fade alpha.
		headerPainter.paintHeader(headerView, targetItem, alpha);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are positioned first, then the header is reset to scroll 0 and placed by
		// updateHeader from them.
		super.onLayout(changed, l, t, r, b);

		if (headerView != null) {
			layoutHeader(0);
			updateHeader();
		}

		if (topView != null) {
			// The top and bottom views are measured here because measureView needs the grid's own
			// measured size.
			measureView(topView);
		}

		if (bottomView != null) {
			measureView(bottomView);
		}
		
		if (!laidOut) {
			laidOut = true;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// the list scrolls without a layout pass: keep the header on its item
		updateHeader();
	}

	private void measureView(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is capped at the grid's width; height is exact for MATCH_PARENT or a fixed size,
		// and unbounded for WRAP_CONTENT.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int childHeightSpec;
		if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		} else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		v.measure(w, childHeightSpec);
	}

	public int adjustPosition(int position) {
		return position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
			// The header is drawn after the children so it covers them; any exception while
			// drawing is logged and not rethrown.
			if (headerVisible && headerView != null) {
				drawChild(canvas, headerView, getDrawingTime());
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/*
	 * touch
	 */
	
	private int touchSlop;
	
	private boolean topOverscrollEnabled = false;

	private boolean bottomOverscrollEnabled = false;

	private ScrollState scrollState = ScrollState.SCROLL;

	Scroller scroller;

	private int downY;
	
	private boolean pendingTopOffset = false;
	
	private boolean pendingBottomOffset = false;

	private boolean topBounceArmed = false;

	private boolean bottomBounceArmed = false;

	private float lastTouchY;

    private int lastEventY = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The custom path needs at least one child, because the overscroll checks read the first
		// and last children without a null check.
		if ((topOverscrollEnabled || bottomOverscrollEnabled) && getChildCount() > 0) {
            int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
                startTouch(y);
                break;
            }
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
                endTouch();
                break;
            }
			case MotionEvent.ACTION_MOVE: {
				switch (scrollState) {
				case SCROLL: {
					// Movement is measured from the down point and must exceed touchSlop + 1; an
					// upward drag flags the top offset reset and a downward drag flags the bottom
					// one.
					int delta = y - downY;
					if (Math.abs(delta) > touchSlop + 1) {
						lastTouchY = y;
						scrollState = ScrollState.OVERSCROLL;

						if (delta < 0) {
							pendingTopOffset = true;
						} else {
							pendingBottomOffset = true;
						}
					}
					break;
				}
				case OVERSCROLL: {
					// True means the view scrolled itself, so the event is consumed and GridView
					// does not also scroll.
					if (handleTouchMove(ev.getY())) {
						return true;
					}
					break;
				}
				}
				break;
			}
			}

            // When an overscroll check fires, GridView gets the event shifted by the distance
            // since lastEventY, and lastEventY is left as it was; otherwise lastEventY follows the
            // finger.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (shouldOverscrollBottom(y)
                        || shouldOverscrollTop(y)) {
                    return dispatchOffsetTouch(ev, y - lastEventY);
                } else {
                    lastEventY = y;
                }
            }

			// Otherwise the event is shifted by the current scrollY before GridView handles it.
			return dispatchTouch(ev, getScrollY());
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * With a nonzero shift, a copy is offset, handled and recycled, so the caller's event stays
	 * unchanged.
	 */
	private boolean dispatchTouch(MotionEvent ev, int dy) {
		if (dy != 0) {
			MotionEvent event = MotionEvent.obtain(ev);
			event.offsetLocation(0, dy);
			boolean ret = super.onTouchEvent(event);
			event.recycle();
			return ret;
		}
		return super.onTouchEvent(ev);
	}

    // true only on the second consecutive qualifying move event
    private boolean shouldOverscrollBottom(int y) {
        // Qualifying means the finger moves down while the grid is at its bottom and the last
        // child ends exactly at the view height; any other event disarms the flag.
        boolean atBottom = isAtBottom();
        int lastBottom = getChildAt(getChildCount() - 1).getBottom() - getScrollY();
        boolean isLastViewFullVisible = lastBottom == getHeight();

        int dy = y - lastEventY;
        if (dy > 0 && atBottom && (isLastViewFullVisible)) {
            if (bottomBounceArmed) {
                bottomBounceArmed = false;
                return true;
            }
            bottomBounceArmed = true;
            return false;
        }

        bottomBounceArmed = false;
        return false;
    }

    // true only on the second consecutive qualifying move event
    private boolean shouldOverscrollTop(int y) {
        // Mirrors the bottom check: the finger moves up, the grid is at its top and the first
        // child starts at 0.
        boolean atTop = isAtTop();
        int lastTop = getChildAt(0).getTop() - getScrollY();
        boolean isFirstViewFullVisible = lastTop == 0;

        int dy = y - lastEventY;
        if (dy < 0 && atTop && (isFirstViewFullVisible)) {
            if (topBounceArmed) {
                topBounceArmed = false;
                return true;
            }
            topBounceArmed = true;
            return false;
        }

        topBounceArmed = false;
        return false;
    }

    /**
     * Unlike dispatchTouch, this always dispatches a shifted copy, even when dy is 0.
     */
    private boolean dispatchOffsetTouch(MotionEvent ev, int dy) {
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(0, dy);
        boolean ret = super.onTouchEvent(event);
        event.recycle();
        return ret;
    }

	public void setOverscrollEnabled(boolean top, boolean bottom) {
		topOverscrollEnabled = top;
		bottomOverscrollEnabled = bottom;
	}

	/**
	 * A new touch stops a running return scroll and removes the pending scrollRunnable, so the
	 * animation does not fight the drag.
	 */
	private void startTouch(int y) {
		scrollState = ScrollState.SCROLL;
		this.downY = y;
		this.lastTouchY = y;
		
		pendingTopOffset = false;
		pendingBottomOffset = false;
		
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			handler.removeCallbacks(scrollRunnable);
		}			
	}

	private void endTouch() {
		if (getScrollY() != 0) {
			// Scrolls from the current scrollY by -scrollY, ending at 0; this runs only when the
			// view is displaced.
			scroller.startScroll(0, getScrollY(), 0, -getScrollY());
			handler.post(scrollRunnable);
			invalidate();
		}
	}

	private boolean handleTouchMove(float y) {
		// Example: scrollY -20, lastTouchY 100, y 110.6 gives delta 10.6 and scrollTo -30.6;
		// scrollTo keeps -30, so lastTouchY becomes 110.0 and the lost 0.6 counts on the next
		// move.
		float delta = y - lastTouchY;
		float scrollTo = getScrollY() - delta;
		lastTouchY = y;
		// carry the fraction lost when scrolling to an integer position
		lastTouchY += scrollTo - (int) scrollTo;

		// The top is checked before the bottom; returning false lets the move fall through to
		// GridView.
		if (canOverscrollTop(delta)) {
			this.overscrollTop(scrollTo);
		} else if (canOverscrollBottom(delta)) {
			this.overscrollBottom(scrollTo);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * At the bottom, an upward drag qualifies when the last child ends at or above the view
	 * height, and a downward drag only while it ends strictly above.
	 */
	private boolean canOverscrollBottom(float delta) {
		boolean atBottom = isAtBottom();
		int lastBottom = getChildAt(getChildCount() - 1).getBottom() - getScrollY();
		boolean isLastViewFullyVisible = lastBottom == getHeight();
		boolean isLastViewVisible = lastBottom < getHeight();
		if (atBottom) {
			if (delta < 0 && (isLastViewFullyVisible || isLastViewVisible)) {
				return true;
			} else if (delta > 0 && isLastViewVisible) {
				return true;
			}
		}
		return false;
	}

	/**
	 * At the top, a downward drag qualifies when the first child starts at or below 0, and an
	 * upward drag only while it is strictly below 0.
	 */
	private boolean canOverscrollTop(float delta) {
		boolean atTop = isAtTop();
		int lastTop = getChildAt(0).getTop() - getScrollY();
		boolean isFirstViewFullVisible = lastTop == 0;
		boolean isFirstViewVisible = lastTop > 0;
		if (atTop) {
			if (delta < 0 && isFirstViewVisible) {
				return true;
			} else if (delta > 0 && (isFirstViewFullVisible || isFirstViewVisible)) {
				return true;
			}
		}
		return false;
	}
	
	private void overscrollTop(float scrollTo) {
		if (topOverscrollEnabled) {
			resetTopOffset();
			// Clamped to 0 or less, so dragging back past the resting point stops at 0 instead of
			// scrolling the other way.
			scrollByOverscroll(Math.min(scrollTo, 0));
			updateHeader();
		}
	}

	private void overscrollBottom(float scrollTo) {
		if (bottomOverscrollEnabled) {
			resetBottomOffset();
			scrollByOverscroll(Math.max(scrollTo, 0));
			updateHeader();
		}
	}
	
	private void scrollByOverscroll(float offset) {
		// The float position is truncated toward zero, and the parent is redrawn as well.
		scrollTo(0, (int) offset);
		invalidateParent();
	}

	/**
	 * Applied once per drag: every child is shifted by the first child's top, so a top of 12 moves
	 * all children up by 12. The flag is cleared either way.
	 */
	private void resetTopOffset() {
		if (pendingTopOffset) {
			int offset = 0;
			if (getChildCount() > 0) {
				View v = getChildAt(0);
				if (v != null) {
					offset = v.getTop();
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).offsetTopAndBottom(-offset);
					}
					requestLayout();
				}
			}
		}
		pendingTopOffset = false;
	}

	/**
	 * Shifts every child so that the last one ends at the view height; a bottom of 1010 in a
	 * 1000px view moves all children up by 10.
	 */
	private void resetBottomOffset() {
		if (pendingBottomOffset) {
			int offset = 0;
			if (getChildCount() > 0) {
				View v = getChildAt(getChildCount() - 1);
				if (v != null) {
					offset = v.getBottom() - getHeight();
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).offsetTopAndBottom(-offset);
					}
					requestLayout();
				}
			}
		}
		pendingBottomOffset = false;
	}

	private boolean isAtTop() {
		int childCount = getChildCount();
		if (childCount != 0) {
			View v = getChildAt(0);
			int top = v.getTop();
			// At top means adapter position 0 is the first child and its top is not above the
			// list's top padding.
			if (getFirstVisiblePosition() == 0 && top >= getListPaddingTop()) {
				return true;
			}
		}
		return false;
	}

	private boolean isAtBottom() {
		int childCount = getChildCount();
		if (childCount != 0) {
			int count = getAdapterCount();
			View v = getChildAt(childCount - 1);
			int bottom = v.getBottom();
			int lastPadding = getHeight() - getPaddingBottom();
			// Example: 20 items, first visible 12 and 8 children gives 20 >= 20, and the last
			// child must also end within the bottom padding.
			if (childCount + getFirstVisiblePosition() >= count && bottom <= lastPadding) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bound to the looper of the thread that constructs the view; scrollRunnable is one shared
	 * instance, so removeCallbacks in startTouch can cancel it.
	 */
	final Handler handler = new Handler();
	
	private Runnable scrollRunnable = new ScrollRunnable(this);
	
	/**
	 * Only a parent that is a View is invalidated.
	 */
	final void invalidateParent() {
		ViewParent p = getParent();
		if (p != null) {
			if (p instanceof View) {
				((View) p).invalidate();
			}
		}
	}
	
}
