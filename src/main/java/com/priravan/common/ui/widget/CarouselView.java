package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EdgeEffect;

import com.priravan.common.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base View carousel.
 *
 */
public abstract class CarouselView extends ViewGroup implements
		GestureDetector.OnGestureListener {

	/**
	 * The current {@link ItemListener} for this carousel, if it exists.
	 */
	private ItemListener itemListener;

	/**
	 * The current {@link SelectionListener} for this view, if it exists.
	 */
	private SelectionListener selectionListener;

	/**
	 * Duration of the scroll animations.
	 */
	int animationDuration = 400;

	/**
	 * The adapter used to create child views.
	 */
	protected BaseAdapter adapter;

	/**
	 * A data set observer used to update the set of children.
	 */
	private AdapterObserver adapterObserver;

	/**
	 * Indicator showing the current selection.
	 */
	protected SelectionIndicator indicator;

	/**
	 * Recycles child views for reuse.
	 */
	private ViewRecycler recycler;

	/**
	 * The currently selected view.
	 */
	protected View selectedView;

	/**
	 * The currently selected item.
	 */
	protected int selectedPosition;

	/**
	 * Helper to manage a scroll towards a specific view.
	 */
	private FlingScroller flingScroller = new FlingScroller(this);

	/**
	 * Determines whether this carousel plays automatically or not.
	 */
	private boolean autoPlaying;

	/**
	 * Cycles through the pages of this carousel while {@link #autoPlaying} is
	 * {@code true}.
	 */
	AutoPlayer autoPlayer = new AutoPlayer(this);

	/**
	 * The GestureDetector used to detect taps, scrolls and flings.
	 */
	private GestureDetector gestureDetector;

	/**
	 * The amount of visible elements.
	 */
	int visibleCount;

	/**
	 * The amount of elements moved per page step.
	 */
	int pageSize;

	/**
	 * The period of time used by the {@link #autoPlayer} instance.
	 */
	int autoPlayInterval;

	/**
	 * Represents the current {@link View} instance being pressed or
	 * {@code null}.
	 */
	private View pressedView;

	/**
	 * Represents the position of the current pressed item.
	 */
	private int pressedPosition;

	/**
	 * Determines whether the children must be laid out again on the next
	 * layout pass.
	 */
	private boolean needsLayout;

	/**
	 * Orientation slots registered through {@link #resolveOrientation(int)}.
	 */
	private int[] orientations;

	/**
	 * Actions run and cleared on the next layout pass.
	 */
	private List pendingActions;

	/**
	 * Stores previous motion event to calculate scroll distances.
	 */
	private MotionEvent lastMotionEvent;

	/**
	 * Horizontal velocity of the current touch movement.
	 */
	private float velocity;

	/**
	 * Tells whether this view lets scrolling or not. When {@code true} it
	 * handles scrolling, otherwise it does not.
	 */
	private boolean scrollEnabled;

	/**
	 * Tells whether this view handles item's click or not. When {@code true} it
	 * handles item's click, otherwise it does not. Controlled by
	 * {@link #setClickEnabled(boolean)}.
	 */
	private boolean clickEnabled;

	/**
	 * Tells whether this view lets fling scrolling or not. When {@code true} it
	 * handles fling scrolling, otherwise it does not.
	 */
	private boolean flingEnabled;

	/**
	 * Id of the thread that created this view.
	 */
	private long threadId;

	/**
	 * The left edge effect, for gives an visual hint to user.
	 */
	private EdgeEffect leftEdge;

	/**
	 * The right edge effect, for gives an visual hint to user.
	 */
	private EdgeEffect rightEdge;

	/**
	 * Tells whether this view accept sound effect or not.
	 */
	private boolean soundEnabled;

	/**
	 * Tells whether the selected view gains focus ({@code true}) or is only
	 * marked as selected ({@code false}).
	 */
	private boolean focusMode = true;

	/**
	 * Tells whether this view should draw an animation when the user has
	 * reached the beginning or end of the dataset by at a dragging.
	 */
	private boolean edgeEffectEnabled;
	/**
	 * Padding to apply to every elements.
	 */
	protected int paddingStep;

	/**
	 * Specifies the offset step between every element.
	 */
	protected int offsetStep;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the application environment
	 */
	public CarouselView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the set of attributes that holds specific values defined for
	 *            this view
	 */
	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the set of attributes that holds specific values defined for
	 *            this view
	 * @param defStyle
	 *            the default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource
	 */
	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Determines whether the carousel plays automatically or not.
	 * 
	 * @return {@code true} if the carousel plays automatically, {@code false}
	 *         if it does not
	 * @see #isFocusMode()
	 */
	public boolean isAutoPlaying() {
		return autoPlaying;
	}

	/**
	 * Determines whether the selected element gains focus or is only marked
	 * as selected.
	 * 
	 * @return {@code true} if the selected element gains focus, otherwise
	 *         {@code false} and it will just only selected.
	 * @see #setClickEnabled(boolean)
	 */
	public boolean isFocusMode() {
		return focusMode;
	}

	/**
	 * Sets whether a tapped element is scrolled to the center of the
	 * carousel.
	 * 
	 * @param enabled
	 *            {@code true} to enable click handling on this view,
	 *            {@code false} otherwise
	 */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * Starts or stops moving by {@link #pageSize} every
	 * {@link #autoPlayInterval} milliseconds.
	 */
	public void setAutoPlaying(boolean autoPlaying) {
		this.autoPlaying = autoPlaying;
		if (autoPlaying) {
			autoPlayer.start();
		} else {
			autoPlayer.stop();
		}
	}

	/**
	 * Sets whether a glow shows when a drag reaches either end.
	 */
	public void setEdgeEffectEnabled(boolean enabled) {
		// Created only once; disabling keeps the instances and clears the flag, so every use
		// checks the flag first.
		if (enabled && leftEdge == null) {
			leftEdge = new EdgeEffect(getContext());
			rightEdge = new EdgeEffect(getContext());
		}
		edgeEffectEnabled = enabled;
	}

	/**
	 * Default initialization method for this view, defines all the values
	 * needed for subclasses to work properly.
	 */
	private void init() {
		// The creating thread, which markDirty compares against.
		threadId = Thread.currentThread().getId();
		// Zero marks an empty orientation slot.
		orientations = new int[] { 0, 0 };
		pendingActions = new LinkedList();
		lastMotionEvent = null;
		velocity = 0f;
		needsLayout = true;
		autoPlaying = false;
		autoPlayInterval = 5000;
		visibleCount = 1;
		pageSize = 1;
		pressedPosition = -1;

		flingEnabled = true;
		scrollEnabled = true;
		clickEnabled = true;
		recycler = new ViewRecycler();
		gestureDetector = new GestureDetector(getContext(), this);
	}

	/**
	 * Determines which calculation scheme to apply (landscape vs portrait).
	 * 
	 * @param orientationSlot
	 *            a constant associated to the specific orientation to check
	 * @return the orientation to use
	 */
	protected int resolveOrientation(int orientationSlot) {
		// The first slot seen is recorded and answered with the configuration orientation. A
		// second, different slot is recorded and mapped through orientationSlot; a repeat of the
		// first still gets the configuration value. Once both slots are filled every call is
		// mapped. A slot of 0 is never recorded, since 0 marks an empty slot.
		if (orientations[0] == 0) {
			orientations[0] = orientationSlot;
			return getContext().getResources().getConfiguration().orientation;
		} else if (orientations[1] == 0) {
			if (orientations[0] != orientationSlot) {
				orientations[1] = orientationSlot;
				return orientationSlot(orientationSlot);
			} else {
				// results match
				return getContext().getResources().getConfiguration().orientation;
			}
		}
		return orientationSlot(orientationSlot);
	}

	/**
	 * Maps any registered orientation to 1 or 2.
	 * 
	 * @param slot
	 *            a constant associated with a specific view orientation.
	 * @return 2 if the slot is the larger of the registered ones, otherwise 1
	 */
	private int orientationSlot(int slot) {
		// Only the larger registered value maps to 2; the smaller one and any unregistered value
		// map to 1. With slots 5 and 3, 5 gives 2 and 3 gives 1.
		return Math.max(orientations[0], orientations[1]) == slot ? 2 : 1;
	}

	/**
	 * Calculates the center for the specified view.
	 * 
	 * @param view
	 *            the view to calculate the center for
	 * @return the view center
	 */
	public static float centerX(View view) {
		// Float division keeps the half pixel: left 0 and width 101 give 50.5.
		return view.getLeft() + (view.getWidth() / 2f);
	}

	/**
	 * Calculates the center for the specified view.
	 * 
	 * @param view
	 *            the view to calculate the center for
	 * @return the view center
	 */
	public static float centerY(View view) {
		return view.getTop() + (view.getHeight() / 2f);
	}

	/**
	 * A ridiculously simple way to calculate the available width without
	 * padding.
	 * 
	 * @return the width without padding
	 */
	protected int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * A ridiculously simple way to calculate the available height without
	 * padding.
	 * 
	 * @return the height without padding
	 */
	protected int contentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * A ridiculously simple way to get the left without padding.
	 * 
	 * @return the left without padding
	 */
	protected int contentLeft() {
		return getPaddingLeft();
	}

	/**
	 * A ridiculously simple way to get the right without padding.
	 * 
	 * @return the right without padding
	 */
	protected int contentRight() {
		return getWidth() - getPaddingRight();
	}

	/**
	 * A ridiculously simple way to get the center with padding.
	 * 
	 * @return the center including padding
	 */
	protected float contentCenter() {
		// With padding 10 on both sides and a width of 220, this gives 10 + 200 / 2 = 110.
		return contentLeft() + contentWidth() / 2f;
	}

	/**
	 * Returns an existing view that contains the specified point [x, y].
	 * 
	 * @param x
	 *            the x-coordinate to search in
	 * @param y
	 *            the y-coordinate to search in
	 * @return the view containing the specified coordinates or null
	 */
	protected View findChildAt(int x, int y) {
		int childCount = getChildCount();
		// Walks from the last drawn child to the first, so where children overlap the topmost one
		// wins. Bounds come from layout, so transforms are ignored.
		for (int i = childCount - 1; i >= 0; i--) {
			int index = getChildDrawingOrder(childCount, i);
			View view = getChildAt(index);
			if (childRect(index).contains(x, y)) {
				return view;
			}
		}

		return null;
	}

	/**
	 * Return the rectangle that holds the bounds for a child view at the
	 * specified position.
	 * 
	 * @param index
	 *            the position of the element to get the bounds for
	 * @return the element bounds at the specified position
	 */
	protected Rect childRect(int index) {
		View view = getChildAt(index);
		return view != null ? new Rect(view.getLeft(), view.getTop(),
				view.getRight(), view.getBottom()) : null;
	}

	/**
	 * Gets the position (from the adapter) for the specified view.
	 * 
	 * @param view
	 *            the existing view to get the position from
	 * @return the position or -1 if not found
	 */
	protected abstract int positionOf(View view);

	/**
	 * Gets the count of the currently shown items.
	 * 
	 * @return the count of the currently shown items
	 */
	public abstract int getCount();

	/**
	 * Transform the specified position into an offset that can be used to
	 * centralize a view.
	 * 
	 * @return the offset required to center the view holding the item at the
	 *         specified position
	 */
	protected abstract int indexToOffset(int position);

	/**
	 * Converts its argument {@code x} to a position that wraps around the
	 * available items. Against a size of 10, a position of {@code x = 11}
	 * gives the impression of a wrap around. It actually goes back to 1. Using
	 * similar logic, a position of {@code x = -1} goes to 9.
	 * 
	 * @param position
	 *            the position to wrap within the available children
	 * @param delta
	 *            the delta to add to {@code position}
	 * @return the wrapped position
	 */
	protected int wrapPosition(int position, int delta) {
		final int count = getCount();
		int pos;
		// An empty carousel yields -1, and a single item always yields 0 whatever the delta.
		if (count == 0) {
			pos = -1;
		} else if (count == 1) {
			pos = 0;
		} else {
			pos = position + delta;
			if (pos >= 0) {
				pos %= count;
			} else {
				// Java's % keeps the sign of the dividend, so a second modulo is needed. With
				// count 10, -1 % 10 is -1, then (-1 + 10) % 10 is 9; -21 also gives 9.
				pos = (pos % count + count) % count;
			}
		}

		return pos;
	}

	/**
	 * Recycles the specified View.
	 * 
	 * @param view
	 *            the View to recycle
	 */
	protected void recycle(View view) {
		recycler.recycle(view);
	}

	/**
	 * Gets a reusable view from the recycler.
	 * 
	 * @return a recycled view or {@code null}
	 */
	protected View obtainRecycled() {
		return recycler.obtain();
	}

	/**
	 * Get to position the specified offset, if it is not in the current view,
	 * it can animate for user to notice that it moved.
	 * 
	 * @param offset
	 *            The shift amount of elements to move in the view, relative to
	 *            the one now selected and ranging from the offset constraints.
	 * @param animate
	 *            if {@code true} the moving to element will animate
	 */
	public void moveTo(int offset, boolean animate) {
		// Any move pauses auto play; onTouchEvent starts it again when the finger lifts or the
		// gesture is cancelled.
		if (isAutoPlaying()) {
			autoPlayer.pause();
		}

		if (animate) {
			flingScroller.startScroll(offset);
		} else {
			selectPosition(offset);
		}
	}

	/**
	 * Gets the currently selected position.
	 * 
	 * @return the currently selected position
	 */
	protected abstract int getCurrentPosition();

	/**
	 * Scrolls to the the position defined by {@link #getCurrentPosition()}.
	 * 
	 * @param animate
	 *            if {@code true} the moving to element will animate
	 */
	public void scrollToCurrent(boolean animate) {
		// With no children there is nothing to center on.
		if (getChildCount() == 0) {
			return;
		}
		moveTo(getCurrentPosition(), animate);
	}

	/**
	 * Scrolls the view to the position for the specified offset.
	 * 
	 * @param position
	 *            the offset to transform into a position
	 * @param animate
	 *            if {@code true} the moving to element will animate
	 */
	public void scrollToOffset(float position, boolean animate) {
		if (getChildCount() == 0) {
			return;
		}

		moveTo(positionForOffset(position), animate);
	}

	/**
	 * Transform the specified offset into a value that can be used to get the
	 * current position.
	 * 
	 * @param position
	 *            the offset to transform
	 * @return the position screen will get to
	 */
	protected abstract int positionForOffset(float position);

	/**
	 * Centers the specified {@link View} towards the center of the parent
	 * {@link CarouselView carousel}.
	 * 
	 * @param view
	 *            the view to center
	 * @param animate
	 *            if {@code true} the carousel will scroll towards the centered
	 *            item, {@code false} to center it without animation
	 * @return if the centering operation was done or not
	 */
	public boolean scrollToView(View view, boolean animate) {
		if (view == null) {
			return false;
		}

		// The offset moves the view's center onto the content center: a content center of 300 and
		// a view center of 420 give -120. The cast truncates fractions.
		moveTo((int) (contentCenter() - centerX(view)), animate);
		return true;
	}

	/**
	 * Centers the view that is contained in the specified position. The child
	 * view is centered relative to the size of the {@link CarouselView} and not
	 * the current screen.
	 * 
	 * @param position
	 *            the position in the carousel
	 * @param animate
	 *            if {@code true} the carousel will scroll towards the centered
	 *            item, {@code false} to center it without animation
	 */
	public void scrollToIndex(int position, boolean animate) {
		moveTo(indexToOffset(position), animate);
	}

	/**
	 * Stops current scrolling and animation operations immediately
	 */
	public void stopScroll() {
		if (flingScroller != null) {
			flingScroller.forceFinish(false);
		}
	}

	/**
	 * Marks the {@link CarouselView} to perform calculations the next time it
	 * is drawn.
	 */
	public void markDirty() {
		needsLayout = true;
		// The view is only touched on the thread that created it; from any other thread the
		// relayout is posted instead. needsLayout is set first so either path lays the children
		// out again.
		if (Thread.currentThread().getId() == threadId) {
			requestLayout();
			invalidate();
		} else {
			post(new RelayoutRunnable(this));
		}
	}

	/**
	 * Makes the {@link #selectedView} not focusable and clears the
	 * {@link #selectedPosition}.
	 */
	protected void clearSelection() {
		if (selectedView != null) {
			selectedView.setFocusable(false);
		}

		// Only focusability is reset; the selected state and the selectedView reference are kept.
		selectedPosition = -1;
	}

	/**
	 * Stops the {@link #autoPlayer} if auto playing is on.
	 */
	public void cancelAutoPlay() {
		if (autoPlaying) {
			autoPlayer.stop();
		}
	}

	/**
	 * Runs and clears the pending actions.
	 */
	protected void runPendingActions() {
		// Actions run in the order added. None may add to pendingActions while the loop runs, as
		// the LinkedList iterator would throw ConcurrentModificationException; the list is cleared
		// only after all have run.
		for (Iterator i = pendingActions.iterator(); i.hasNext();)
			((Runnable) i.next()).run();
		pendingActions.clear();
	}

	/**
	 * Notifies the user that an item has been tapped.
	 * 
	 * @param position
	 *            the position where the event occured
	 * @param clickedView
	 *            the view that was clicked
	 * 
	 * @param event
	 *            the MotionEvent associated to this view
	 */
	protected void notifyItemClick(int position, View clickedView,
			MotionEvent event) {
		// Sound plays only for a real view and only when sound effects are on.
		if (clickedView != null && soundEnabled) {
			clickedView.playSoundEffect(SoundEffectConstants.CLICK);
		}

		if (itemListener != null) {
			itemListener.onItemClick(position, clickedView, event);
		}
	}

	/**
	 * Notify the user that an item has been selected.
	 * 
	 * @param position
	 *            the position at which the item is located
	 */
	protected void notifyItemSelected(int position) {
		if (selectionListener != null) {
			selectionListener.onItemSelected(position);
		}
	}

	/**
	 * Notifies user that scrolling has ended.
	 */
	protected void notifyScrollEnded() {
		if (selectionListener != null) {
			selectionListener.onScrollEnded();
		}
	}

	/**
	 * Unsets the current list of pressed items.
	 */
	private void clearPressed() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			child.setPressed(false);
		}

		// Also clears the carousel's own pressed state.
		setPressed(false);
	}

	/**
	 * Selects the specified view, giving it focus in focus mode or marking it
	 * as selected otherwise, and updates the selected position.
	 * 
	 * @param view
	 *            the view to select, or {@code null} to clear the selection
	 * @param direction
	 *            directional constant
	 */
	protected void selectView(View view, int direction) {
		selectView(view, direction, true);
	}

	/**
	 * Selects the specified view, giving it focus in focus mode or marking it
	 * as selected otherwise.
	 *
	 * @param view
	 *            the view to select, or {@code null} to clear the selection
	 * @param direction
	 *            directional constant
	 * @param updatePosition
	 *            whether this method should update the selected position
	 */
	protected void selectView(View view, int direction,
			boolean updatePosition) {
		// restore state before losing focus
		if (selectedView != null) {
			if (focusMode) {
				selectedView.setFocusable(false);
			} else {
				selectedView.setSelected(false);
			}
		}

		// update state
		if (view != null) {
			selectedView = view;
			if (updatePosition) {
				// positionOf gives -1 for a view it cannot place, and that then becomes the
				// selected position.
				selectedPosition = positionOf(selectedView);
			}

			// Stops the player but leaves autoPlaying true, so the next touch release starts it
			// again.
			cancelAutoPlay();
			if (focusMode) {
				selectedView.setFocusable(true);
				selectedView.requestFocus(direction);
			} else {
				selectedView.setSelected(true);
			}
		} else {
			selectedView = null;
			selectedPosition = -1;
		}
		Logger.debug("Focus " + selectedPosition);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = true;
		// DPAD center and Enter are consumed on both down and up, so children never see them; the
		// click fires on key up. Up, down and all other keys go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				if (soundEnabled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				}
				consumed = moveNext();
			} else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				if (soundEnabled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
				}
				consumed = movePrevious();
			} else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
					|| KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
				// Key down only stops scrolling and marks the selected view pressed.
				if (selectedView != null) {
					flingScroller.stop(false);
					pressedView = selectedView;
					pressedPosition = positionOf(pressedView);
					pressedView.setPressed(true);
				}
			} else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
				consumed = super.dispatchKeyEvent(event);
			} else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
				consumed = super.dispatchKeyEvent(event);
			} else {
				consumed = super.dispatchKeyEvent(event);
			}
			return consumed;
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
					|| KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
				if (pressedView != null) {
					pressedView.setPressed(false);
					scrollToView(pressedView, true);
					// The event is null because the click came from a key, not a touch.
					notifyItemClick(pressedPosition, pressedView, null);
				}
			} else {
				consumed = super.dispatchKeyEvent(event);
			}
			return consumed;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Moves to the next position.
	 * 
	 * @return the result of the selectPosition command
	 */
	protected abstract boolean moveNext();

	/**
	 * Moves to the previous position.
	 * 
	 * @return the result of the selectPosition command
	 */
	protected abstract boolean movePrevious();

	/**
	 * Applies the specified scroll offset and notifies the selection
	 * listener.
	 * 
	 * @param offset
	 *            moves the origin of this carousel
	 */
	protected void selectPosition(int offset) {
		applyScroll(offset);
		// The listener is notified after the scroll, so it sees whatever selectedPosition
		// applyScroll leaves.
		notifyItemSelected(selectedPosition);
	}

	/**
	 * Applies the specified scroll offset to the children.
	 * 
	 * @param amount
	 *            the scroll offset to apply
	 */
	protected abstract void applyScroll(int amount);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// don't hijack basic measurement routine
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Only this view's own size is set, with 0 when the parent gives no bound; children are
		// not measured here.
		widthSize = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize;
		heightSize = (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) ? heightSize
				: 0;
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// A change of bounds forces a relayout even when the view was not marked dirty.
		needsLayout |= changed;
		if (needsLayout) {
			layoutItems(left, top, right, bottom);
			needsLayout = false;
		}
		// Pending actions run on every pass, after the children are positioned, whether or not
		// they were laid out again.
		runPendingActions();
	}

	/**
	 * Performs the layout operation for every child view that
	 * {@link #onLayout(boolean, int, int, int, int)} requires.
	 * 
	 * @param left
	 *            the left position of this view
	 * @param top
	 *            the top position of this view
	 * @param right
	 *            the right position of this view
	 * @param bottom
	 *            the bottom position of this view
	 */
	protected abstract void layoutItems(int left, int top, int right, int bottom);

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The observer is registered only while attached, so the adapter does not update or reach
		// a detached carousel. Only an adapter present at attach time is observed this way.
		if (adapter != null && adapterObserver == null) {
			adapterObserver = new AdapterObserver(this);
			adapter.registerDataSetObserver(adapterObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (adapter != null && adapterObserver != null) {
			adapter.unregisterDataSetObserver(adapterObserver);
			// Cleared so the next attachment registers a fresh observer.
			adapterObserver = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees the event first, so onDown, onScroll and onFling have already run
		// before the bookkeeping below.
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			if (isAutoPlaying()) {
				autoPlayer.pause();
			}
			// A copy is kept because the framework recycles the event after dispatch.
			lastMotionEvent = MotionEvent.obtain(event);
			velocity = 0f;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (lastMotionEvent != null) {
				// Velocity is in pixels per millisecond: 30 px covered between events 10 ms apart
				// gives 3.0.
				velocity = (event.getX() - lastMotionEvent.getX())
						/ (event.getEventTime() - lastMotionEvent
								.getEventTime());
			} else {
				velocity = 0f;
			}

			// Must run before lastMotionEvent is replaced below, because it measures dx against
			// the previous event.
			handleEdge(event);

			lastMotionEvent = MotionEvent.obtain(event);
		} else if (action == MotionEvent.ACTION_UP) {
			// With no earlier event the interval stays at Long.MAX_VALUE, which fails the fling
			// test and forces a snap.
			long deltaMillis = Long.MAX_VALUE;
			if (lastMotionEvent != null) {
				deltaMillis = event.getEventTime()
						- lastMotionEvent.getEventTime();
				lastMotionEvent = null;
			}
			// start updating if required
			if (flingScroller.scroller.isFinished()) {
				// A release counts as a fling only if it comes under 500 ms after the last move
				// and faster than 0.2 px/ms; otherwise the carousel snaps to the current position.
				// Both branches are skipped while the scroller is running, since onFling may
				// already have started it through the detector.
				if (!(deltaMillis < 500 && Math.abs(velocity) > 0.2f)) {
					scrollToCurrent(true);
				} else {
					scrollToOffset(velocity, true);
				}
			}

			velocity = 0f;
			clearPressed();

			if (isAutoPlaying()) {
				autoPlayer.start();
			}

			// Releasing lets any pulled glow fade back.
			if (edgeEffectEnabled) {
				leftEdge.onRelease();
				rightEdge.onRelease();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture never flings; it only snaps back, and only when no scroll is
			// running.
			lastMotionEvent = null;
			velocity = 0f;
			if (flingScroller.scroller.isFinished()) {
				scrollToCurrent(true);
			}

			clearPressed();
			if (isAutoPlaying()) {
				autoPlayer.start();
			}

			if (edgeEffectEnabled) {
				leftEdge.onRelease();
				rightEdge.onRelease();
			}
		}

		return handled;
	}

	/**
	 * Changes the state of the {@link #rightEdge} or {@link #leftEdge} effect
	 * accordingly to the gesture movement.
	 * 
	 * @param event
	 *            an event representing the current gesture movement
	 */
	private void handleEdge(MotionEvent event) {
		// Nothing to pull against without children, and the edge effects may not exist while
		// disabled.
		if (!edgeEffectEnabled || getChildCount() <= 0) {
			return;
		}

		float dx = 0f;
		if (lastMotionEvent != null) {
			dx = lastMotionEvent.getX() - event.getX();
		}
		// check if any edge has been detected when the move
		// event is underway.
		if (dx < 0) {
			View child = getChildAt(0);
			if (child.getLeft() - getPaddingLeft() > dx) {
				// The pull is the fraction of the content width moved: 50 px on a 500 px content
				// width pulls by 0.1.
				leftEdge.onPull(Math.abs(dx) / contentWidth());
				postInvalidate();
			}
		} else if (dx > 0) {
			View child = getChildAt(getChildCount() - 1);
			if (Math.abs(contentRight()
					- (child.getRight() + getPaddingRight())) <= dx) {
				rightEdge.onPull(Math.abs(dx) / contentWidth());
				postInvalidate();
			}
		}
	}

	// Implements GestureDetector.OnGestureListener
	/**
	 * Stops the current scroll and presses the touched child, if any.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Touching stops any running scroll before the touched child is pressed.
		flingScroller.stop(false);
		pressedView = findChildAt((int) motionEvent.getX(),
				(int) motionEvent.getY());
		if (pressedView != null) {
			pressedPosition = positionOf(pressedView);
			pressedView.setPressed(true);
		} else {
			// -1 marks a touch that landed outside every child.
			pressedPosition = -1;
		}
		// Always true, because onTouchEvent returns the detector's result and a false here would
		// stop the rest of the gesture from arriving.
		return true;
	}

	/**
	 * Flings the carousel if fling scrolling is enabled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (flingEnabled) {
			// The sign is inverted the same way as for scrolling before the velocity reaches the
			// scroller.
			flingScroller.fling((int) -velocityX);
			return true;
		}

		return false;
	}

	/**
	 * Ignored.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		// do nothing
	}

	/**
	 * Moves the items in the carousel following the specified horizontal
	 * scroll.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (scrollEnabled) {
			// distanceX is the previous x minus the current x, hence the sign flip to follow the
			// finger. The cast binds before the negation, so 2.7 becomes -2 and fractions of a
			// pixel per event are dropped.
			selectPosition((int) distanceX * -1);
			return true;
		}
		return false;
	}

	/**
	 * Ignored.
	 */
	@Override
	public void onShowPress(MotionEvent event) {
		// do nothing
	}

	/**
	 * Notifies the click on the pressed item, centering it first if clicks
	 * are enabled.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// clickEnabled only decides whether the tapped view is centered; the listener is notified
		// either way.
		if (pressedView != null) {
			if (clickEnabled) {
				scrollToView(pressedView, true);
			}

			notifyItemClick(pressedPosition, pressedView, event);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// leftEdge and rightEdge exist whenever this flag is true, because setEdgeEffectEnabled
		// creates them before setting it.
		if (edgeEffectEnabled) {
			boolean needsInvalidate = false;
			if (!leftEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int height = getHeight() - getPaddingTop()
						- getPaddingBottom();
				final int width = getWidth();

				// Edge effects draw along the top edge; rotating by 270 degrees and translating
				// turns that edge into the left side of this view. Width and height are swapped in
				// setSize for the same reason.
				canvas.rotate(270);
				canvas.translate(
						-height + getPaddingTop(), 0);
				leftEdge.setSize(height, width);
				needsInvalidate |= leftEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
			if (!rightEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();
				final int height = getHeight() - getPaddingTop()
						- getPaddingBottom();

				// Rotating by 90 degrees and shifting by the full width puts the glow on the right
				// side.
				canvas.rotate(90);
				canvas.translate(-getPaddingTop(), -width);
				rightEdge.setSize(height, width);
				needsInvalidate |= rightEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
			// EdgeEffect.draw returns true while its animation still runs, so another frame is
			// requested.
			if (needsInvalidate) {
				postInvalidate();
			}
		}
	}
}
