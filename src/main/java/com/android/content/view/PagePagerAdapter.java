/*
 * Supplies one ListContainerView per type to the owner's pager. Each view is created with its
 * AppListAdapter once and cached in owner.pages by position, and each instantiation records the
 * type id's position in pageIndexById.
 */
package com.android.content.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import dorvetro.KeyValueRecord;

class PagePagerAdapter extends PagerAdapter {
	final AppRecommendView owner;

	PagePagerAdapter(AppRecommendView view) {
		this.owner = view;
	}

	/**
	 * The removed view stays in owner.pages, so instantiating that position again reuses the same
	 * list and adapter without another load.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public Object instantiateItem(View container, int position) {
		KeyValueRecord record = (KeyValueRecord) this.owner.types.get(position);
		int id = record.typeId;
		ListContainerView view = (ListContainerView) this.owner.pages
				.get(position);
		this.owner.pageIndexById.put(id, position);
		if (view == null) {
			view = new ListContainerView(this.owner.getContext());
			AppListAdapter adapter = new AppListAdapter(this.owner, id, view);
			view.listView.setAdapter(adapter);
			this.owner.pages.put(position, view);
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	public int getCount() {
		// Returns zero until setTypes has provided the type list.
		return this.owner.types != null ? this.owner.types.size() : 0;
	}

	public boolean isViewFromObject(View v, Object obj) {
		return v.equals(obj);
	}
}
