package com.priravan.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A standard {@link ViewGroup} that lays each of its children randomly 
 * on the canvas.
 *
 */
public class RandomLayout extends ViewGroup {

	/**
	 * Set to true once the children have been laid out.
	 */
	private boolean laidOut;

	/**
	 * The children that already have been placed.
	 */
	private Set placedViews;
	/**
	 * The number of columns on this layout.
	 */
	private int columns;
	/**
	 * The number of rows on this layout.
	 */
	private int rows;

	/**
	 * The recycled views available for reuse.
	 */
	private List recycled;

	/**
	 * Tracks how many children have been placed in that cell.
	 */
	private int[][] cellCounts;

	/**
	 * The number of cells of the grid.
	 */
	private int cellCount;

	/**
	 * Used for random grid cell selection.
	 */
	private Random random;

	/**
	 * The adapter for views to be placed within this layout.
	 */
	private RandomAdapter adapter;

	/**
	 * Constructs a new layout with a default style. It starts with a single
	 * grid cell.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            a collection of attributes
	 * @param defStyle
	 *            the default style to apply
	 */
	public RandomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Constructs a new layout.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            a collection of attributes
	 */
	public RandomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Constructs a new layout.
	 * 
	 * @param context
	 *            the application environment
	 */
	public RandomLayout(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Determines if this layout has already laid out its children.
	 * 
	 * @return true if the all the children have been laid out
	 */
	public boolean isLaidOut() {
		return laidOut;
	}

	/**
	 * Sets the grid size for this layout. Values below 1 are treated as 1.
	 * 
	 * @param columns
	 *            the number of columns this layout should use
	 * @param rows
	 *            the number of rows this layout should have
	 */
	public void setGrid(int columns, int rows) {
		if (columns > 1) {
			this.columns = columns;
		} else {
			this.columns = 1;
		}

		if (rows > 1) {
			this.rows = rows;
		} else {
			this.rows = 1;
		}

		cellCount = this.columns * this.rows;
		// Counts are indexed by row, then column, and start at zero for the new grid.
		cellCounts = new int[this.rows][this.columns];
	}

	/**
	 * Sets the data adapter for view caching.
	 * 
	 * @param adapter
	 *            a data adapter
	 */
	public void setAdapter(RandomAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Performs the necessary initialization.
	 */
	private void initialize() {
		laidOut = false;
		random = new Random();
		setGrid(1, 1);
		placedViews = new HashSet();
		recycled = new LinkedList();
	}

	/**
	 * Method to be called to reset this layout to a known state. This does not
	 * clear any of its children, only its layout tracking.
	 */
	private void resetGrid() {
		placedViews.clear();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				cellCounts[r][c] = 0;
			}
		}
	}

	/**
	 * Stores a view for later reuse.
	 * 
	 * @param view
	 *            the view to store for later reuse
	 */
	private void recycle(View view) {
		if (view != null) {
			// Views enter and leave at the front, so the most recently recycled view is reused
			// first.
			recycled.add(0, view); // hold the element
		}
	}

	/**
	 * Returns a recycled view. This is not intended for external use.
	 * 
	 * @return a View or null
	 */
	private View obtainRecycled() {
		if (recycled.size() > 0) {
			return (View) recycled.remove(0);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the children of this layout with the views of the adapter.
	 */
	private void fillChildren() {
		if (adapter == null) {
			return;
		}

		int childCount = super.getChildCount();
		for (int i = childCount - 1; i >= 0; i--) {
			View child = super.getChildAt(i);
			recycle(child);
		}

		// Removes without requesting a layout; refresh requests one afterwards.
		super.removeAllViewsInLayout();
		childCount = adapter.getCount();
		for (int i = 0; i < childCount; i++) {
			View original = obtainRecycled();
			View child = adapter.getView(i, original);
			// When the adapter returns a different view, the offered one goes back to the pool; a
			// null offer is ignored by recycle.
			if (child != original) {
				recycle(original);
			}
			super.addView(child, new RandomLayoutParams(
					RandomLayoutParams.WRAP_CONTENT,
					RandomLayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Instructs this cell to fill itself in with its children using the current
	 * grid settings. This will reuse previously instantiated views, or call the
	 * {@link #setAdapter(RandomAdapter) adapter} for fresh instances of
	 * the child elements.
	 * 
	 * @see #setAdapter(RandomAdapter)
	 * @see #setGrid(int, int)
	 */
	public void refresh() {
		// Reset before refilling so every new child counts as unplaced.
		resetGrid();
		fillChildren();
		// forceLayout only marks this view; the layout happens on the next pass that reaches it.
		forceLayout();
		invalidate();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are not measured here; onLayout measures them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		widthSize = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize;

		heightSize = heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize;

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Clears placement tracking so re-added views are placed afresh.
		resetGrid();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		final int width = r - l - getPaddingLeft() - getPaddingRight();
		final int height = b - t - getPaddingTop() - getPaddingBottom();
		// The per-cell cap: 10 children on 4 cells give 11 / 4 + 1 = 3. From a reset grid the cap
		// times the cell count always exceeds the child count, so the cells cannot all fill before
		// every child is placed.
		final int maxChildCount = (childCount + 1) / cellCount + 1;

		final List locations = new ArrayList(cellCount);
		int availableCellCount = cellCount;
		final int maxLeft = r - getPaddingRight();

		// allows choosing random locations
		for (int i = 0; i < cellCount; i++) {
			locations.add(Integer.valueOf(i));
		}

		for (int i = 0; i < childCount; i++) {
			// Each child must carry RandomLayoutParams, as fillChildren gives it, or the cast
			// below fails. Children are measured against the whole layout, not a cell, so one may
			// be larger than its cell.
			View child = getChildAt(i);
			// Placed children keep their earlier position until refresh or removeAllViews clears
			// the tracking.
			if (placedViews.contains(child)) {
				continue; // ignore placed views
			}
			// adjust layout according to child parameters
			RandomLayoutParams lp = (RandomLayoutParams) child
					.getLayoutParams();

			// measure each child to fit its parent
			child.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
							MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
							MeasureSpec.AT_MOST));

			int desiredWidth = child.getMeasuredWidth();
			int desiredHeight = child.getMeasuredHeight();

			float cellWidth = (float) width / columns;
			float cellHeight = (float) height / rows;

			while (availableCellCount > 0) {
				int offset = random.nextInt(availableCellCount);
				int location = ((Integer) locations.get(offset)).intValue();
				int column = location % columns;
				int row = location / columns;
				if (cellCounts[row][column] < maxChildCount) {
					int diffx = (int) cellWidth - desiredWidth;
					// nextInt needs a positive bound; a child as large as its cell or larger gets
					// 1, so its offset within the cell is always 0.
					if (diffx <= 0) {
						diffx = 1; // make sure the number is not too small
					}

					int diffy = (int) cellHeight - desiredHeight;
					if (diffy <= 0) {
						diffy = 1; // make sure the number is not too small
					}

					// With a 400 px wide area in 2 columns, a 150 px child in column 1 starts at
					// 200 plus a random 0 to 49, plus the left padding.
					lp.left = (int) (random.nextInt(diffx) + cellWidth * column)
							+ getPaddingLeft();
					// avoid going off the padding box area
					if (lp.left > maxLeft - desiredWidth) {
						// Pulls the child back so its right edge ends no later than maxLeft.
						lp.left = maxLeft - desiredWidth;
					}
					lp.right = lp.left + desiredWidth;
					lp.top = (int) (random.nextInt(diffy) + row * cellHeight)
							+ getPaddingTop();
					lp.bottom = lp.top + desiredHeight;
					cellCounts[row][column]++; // keep a slot occupied
					child.layout(lp.left, lp.top, lp.right, lp.bottom);
					placedViews.add(child);
					break;
				} else {
					// remove the cell marked as filled regardless of its index
					// in the entire grid
					locations.remove(offset);
					availableCellCount--;
				}
			}
		}

		laidOut = true;
	}

}
