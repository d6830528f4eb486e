/*
 * Feeds the app grid from a list of AppEntry items, binding each entry's icon through ImageLoader
 * and its name into an AppGridItemView. reload replaces the list's contents in place with a fresh
 * query and notifies the grid.
 */
package com.android.content.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import dorvetro.AppDataStore;
import dorvetro.AppEntry;
import dorvetro.ImageLoader;

final class AppAdapter extends BaseAdapter {
	final AppGridView owner;
	ImageLoader imageLoader;
	
	/**
	 * Held by reference: reload clears and refills this same list, so the caller's list changes
	 * too.
	 */
	ArrayList items;
	AppAdapter(AppGridView owner, ArrayList items){
		super();
		this.owner = owner;
		this.items = items;
		imageLoader = ImageLoader.getInstance(owner.getContext());
	}
	
	public void reload(){
		ArrayList newItems = AppDataStore.queryFolders(owner.getContext());
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an index at or past the end instead of throwing.
		return getCount() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = owner.getContext();
		AppGridItemView v = null;
		// Reuses the recycled cell when the grid passes one in.
		if(convertView == null){
			v = new AppGridItemView(owner, context);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			convertView = v;
		}
		else{
			v = (AppGridItemView)convertView;
		}
		
		AppEntry item = (AppEntry)items.get(position);
		
		String key = item.iconUrl;
		imageLoader.display(key, key, v.iconView, null);
		// 텍스트는 표시해둔다
		v.nameView.setText(item.name);
		return convertView;
	}

}
