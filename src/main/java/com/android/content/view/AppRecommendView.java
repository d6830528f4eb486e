/*
 * Builds the whole recommendation screen in code: a header with close, title and remove-ads
 * controls, a tab strip, a points line, and a ViewPager with one list page per app type. Type data
 * arrives through a posted DataLoader that calls setTypes, which creates the tab buttons and the
 * PagePagerAdapter. The pager adapter fills pageIndexById and pages, and DownloadReceiver uses
 * them to refresh the right list. The adapters, the receiver and the click listener all read
 * downloadStates and runningById, and some of them replace these maps. The receiver registered
 * during setup is released by unregisterDownloadReceiver, which the close button triggers.
 */
package com.android.content.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.android.content.destopview.IconDrawable;
import dorvetro.AdHelper;
import dorvetro.KeyValueRecord;
import dorvetro.ViewUtils;

public class AppRecommendView extends LinearLayout implements ViewPager.OnPageChangeListener,
		TabChangeCallback {
	private TabStrip tabStrip;
	private ViewPager pager;
	private ImageButton closeButton;
	private TextView pointsText;
	View.OnClickListener externalClickListener;
	private Button removeAdsButton;
	/**
	 * Maps a type id to its pager position. PagePagerAdapter.instantiateItem fills it, and
	 * DownloadReceiver reads it to find which page to refresh.
	 */
	HashMap pageIndexById = new HashMap();
	/**
	 * Maps a pager position to its ListContainerView, so a page's list and adapter are built once
	 * and reused when the pager instantiates that position again.
	 */
	HashMap pages = new HashMap();
	/**
	 * Maps a tab position to its TabButton. setTypes clears and refills it, and onPageSelected
	 * reads it.
	 */
	private HashMap tabButtons = new HashMap();
	ArrayList types;
	private DownloadReceiver downloadReceiver;
	/**
	 * Per-app download records. DataLoader and DownloadReceiver replace the whole map from
	 * AppDataStore, and ItemClickListener adds entries on a first tap.
	 */
	HashMap downloadStates = new HashMap();
	/**
	 * Per-app running flags, replaced as a whole by the map carried in message broadcasts.
	 * AppListAdapter treats true as in progress and false as paused.
	 */
	HashMap runningById = new HashMap();
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	private String pointsFormat;
	/**
	 * Set when the pager itself selects a tab, so the resulting onTabSelected call does not call
	 * setCurrentItem back. It is cleared after each such call.
	 */
	private boolean ignoreSelection = false;
	PackageManager packageManager;
	/**
	 * When false, both the points line and each row's points are hidden.
	 */
	boolean pointsEnabled;

	public AppRecommendView(Context context, boolean canClose,
			boolean pointsEnabled) {
		super(context);
		setupViews(context);
		// The remove-ads button stays visible only if the view may be closed and AdHelper allows
		// removing ads. updatePoints can hide it later too.
		if (canClose == false || !AdHelper.canRemoveAds(context))
			removeAdsButton.setVisibility(GONE);
		this.pointsEnabled = pointsEnabled;
		if (!pointsEnabled)
			pointsText.setVisibility(GONE);
	}

	/**
	 * Builds a color selector. States are matched in the order they are added, so an enabled view
	 * that is pressed or focused gets the pressed color, and any other enabled view gets the
	 * normal color. A disabled view that is focused or in a focused window also gets the pressed
	 * color, and the empty state set at the end is the fallback.
	 */
	private Drawable createButtonBackground(int normal, int pressed) {
		ColorDrawable pushedDrawable = new ColorDrawable(pressed);
		ColorDrawable normalDrawable = new ColorDrawable(normal);

		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pushedDrawable);
		stateList.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, pushedDrawable);
		stateList.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		stateList.addState(new int[] { android.R.attr.state_focused },
				pushedDrawable);
		stateList.addState(new int[] { android.R.attr.state_window_focused },
				pushedDrawable);
		stateList.addState(new int[] {}, normalDrawable);

		return stateList;
	}

	private void setupViews(Context context) {
		LayoutParams myLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(myLayoutParams);
		setBackgroundColor(-1644826);
		setOrientation(VERTICAL);

		pointsFormat = "当前积分:%s  下载并使用免费应用获取积分!";
		packageManager = context.getPackageManager();

		FrameLayout header = new FrameLayout(context);
		header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setBackgroundColor(Color.WHITE);
		closeButton = new ImageButton(context);

		int padx = ViewUtils.dip2px(context, 3.0f);
		int pady = ViewUtils.dip2px(context, 3.0f);
		int size = ViewUtils.dip2px(context, 38.0f);
		// The close button's box is the 38dp icon plus 3dp on each side, and the icon is later
		// sized to the full box height.
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
				padx + padx + size, pady + pady + size);
		closeParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setPadding(0, 0, 0, 0);

		IconDrawable icon = new IconDrawable(-5197648);
		ViewUtils.setBackground(closeButton, createButtonBackground(0,
				Integer.MIN_VALUE));
		icon.setSize(closeParams.height);
		closeButton.setImageDrawable(icon);
		header.addView(closeButton);
		closeButton.setOnClickListener(new ForwardClickListener(this));

		TextView title = new TextView(context);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;

		title.setLayoutParams(titleParams);
		title.setGravity(Gravity.CENTER);
		title.setText("应用推荐");
		title.setTextColor(-11711155);
		title.setTextSize(18.0f);

		header.addView(title);

		int border = ViewUtils.dip2px(context, 1.98f);
		StrokedDrawable backDraw = new StrokedDrawable(0, -1972500, border);
		StrokedDrawable pressedDraw = new StrokedDrawable(-2500135, -1972500,
				border);
		removeAdsButton = new Button(context);
		ViewUtils.setBackground(removeAdsButton, ViewUtils.createSelector(
				backDraw, pressedDraw));
		FrameLayout.LayoutParams removeAdsParams = new FrameLayout.LayoutParams(
				ViewUtils.dip2px(context, 48.0f), ViewUtils.dip2px(context, 26.0f));
		removeAdsParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		removeAdsParams.setMargins(0, 0, ViewUtils.dip2px(context, 18.0f), 0);

		removeAdsButton.setLayoutParams(removeAdsParams);
		removeAdsButton.setTextColor(-11711155);
		removeAdsButton.setTextSize(14.0f);
		removeAdsButton.setText("去广告");
		removeAdsButton.setPadding(0, 0, 0, 0);
		header.addView(removeAdsButton);
		removeAdsButton.setOnClickListener(new RemoveAdsClickListener(this));

		LayoutParams tabLayout = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabLayout.topMargin = ViewUtils.dip2px(context, 1.0f);
		tabStrip = new TabStrip(context);
		tabStrip.setLayoutParams(tabLayout);
		tabStrip.setOrientation(HORIZONTAL);
		tabStrip.setChangeListener(this);
		pointsText = new TextView(context);
		tabLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabLayout.topMargin = ViewUtils.dip2px(context, 1.0f);
		pointsText.setLayoutParams(tabLayout);
		BorderDrawable pointBack = new BorderDrawable(Color.WHITE, 0,
				ViewUtils.dip2px(context, 2.33f));
		ViewUtils.setBackground(pointsText, pointBack);
		pointsText.setGravity(Gravity.CENTER_VERTICAL);
		pointsText.setSingleLine(true);
		pointsText.setTextColor(-6710887);
		pointsText.setTextSize(14.0f);
		int padPx = ViewUtils.dip2px(context, 18.0f);
		padx = ViewUtils.dip2px(context, 8.0f);
		pointsText.setPadding(padPx, padx, padPx, padx);
		pager = new ViewPager(context);
		// A failure in setOffscreenPageLimit is swallowed, so it cannot stop the layout from being
		// built.
		try {
			pager.setOffscreenPageLimit(1);
		} catch (Exception e) {
		}
		tabLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tabLayout.topMargin = ViewUtils.dip2px(context, 0.8f);
		pager.setLayoutParams(tabLayout);
		pager.setOnPageChangeListener(this);

		addView(header);
		addView(tabStrip);
		addView(pointsText);
		addView(pager);
		// Type loading is posted to the view's message queue, so setTypes runs after the
		// constructor has finished adding all four children.
		post(new DataLoader(this));
		// This initial text is replaced at once by updatePoints, using the stored points.
		pointsText.setText(String.format(pointsFormat, 0x3a));
		updatePoints(AdHelper.getPoints(context));
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ViewUtils.getMessageAction(context));
		intentFilter.addAction(ViewUtils.getPointsAction(context));
		intentFilter.addAction(ViewUtils.getDownloadAction(context));

		// On API 33 and later the receiver is registered as not exported, so other apps cannot
		// deliver broadcasts to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(downloadReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(downloadReceiver, intentFilter);
	}

	/**
	 * Nulling the field turns repeat calls into no-ops. Any exception from unregistering is
	 * swallowed.
	 */
	public void unregisterDownloadReceiver() {

		try {
			if (downloadReceiver != null) {
				getContext().unregisterReceiver(downloadReceiver);
				downloadReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the tab strip in step with swipes by selecting the tab for the new position.
	 */
	public void onPageSelected(int position) {
		TabButton button = (TabButton) tabButtons.get(position);
		if (button != null) {
			// the tab selection comes from the pager, so it must not move the pager again
			ignoreSelection = true;
			button.setTabSelected(true);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Puts the bundle under the extra key data in the intent from AdHelper and starts that
	 * service. ItemClickListener uses this to send its message codes.
	 */
	public void sendBundleToService(Bundle args) {
		Context context = getContext();
		Intent intent = AdHelper.createServiceIntent(context);
		intent.putExtra("data", args);
		context.startService(intent);
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void setExternalClickListener(View.OnClickListener l) {
		externalClickListener = l;
	}

	/**
	 * Builds one tab per type record, then a fresh pager adapter, then selects the first tab. Tab
	 * listeners are wired only when the posted TabInitializer runs, so selecting the first tab
	 * here does not reach onTabSelected; the pager starts at position 0 anyway.
	 */
	protected void setTypes(ArrayList types) {
		this.types = types;
		int l = this.types.size();
		Context context = getContext();
		int tabPadding = ViewUtils.dip2px(context, 1.0f);
		int height = ViewUtils.dip2px(context, 41.0f);
		tabButtons.clear();
		for (int i = 0; i < l; i++) {
			KeyValueRecord record = (KeyValueRecord) this.types.get(i);
			TabButton button = new TabButton(context, false);
			button.index = i;
			// A weight of 1 on every tab splits the strip's leftover width evenly on top of each
			// tab's wrap-content width.
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, height, 1);
			// Only tabs after the first get the 1dp left gap.
			if (i > 0)
				params.leftMargin = tabPadding;
			button.setLayoutParams(params);
			button.setText(record.typeName);
			button.setTextSize(18.0f);
			button.setTextColor(-11711155);
			tabStrip.addView(button);
			tabButtons.put(i, button);
		}
		tabStrip.refreshTabs();
		pager.setAdapter(new PagePagerAdapter(this));
		if (tabButtons.size() > 0)
			((TabButton) tabButtons.get(0)).setTabSelected(true);
	}

	/**
	 * Reached through TabSelectionRelay. A user's tab click moves the pager, while a selection
	 * driven by the pager only clears the flag.
	 */
	public void onTabSelected(boolean selected, TabButton button) {
		if (selected && !ignoreSelection)
			pager.setCurrentItem(button.index);
		ignoreSelection = false;
	}

	/**
	 * This method only ever hides the remove-ads button and never shows it again, so once hidden
	 * it stays hidden.
	 */
	public void updatePoints(int points) {
		pointsText.setText(String.format(pointsFormat, points));
		if (!AdHelper.canRemoveAds(getContext()))
			removeAdsButton.setVisibility(GONE);
	}
}
