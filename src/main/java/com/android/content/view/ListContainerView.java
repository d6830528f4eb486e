package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import dorvetro.ViewUtils;

public class ListContainerView extends FrameLayout {

    private ProgressBar progressBar;

    protected ListView listView;

    public ListContainerView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {

        setBackgroundColor(Color.WHITE);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listView = new ListView(context);
        listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(0xffe6e6e6));
        listView.setDividerHeight(ViewUtils.dip2px(context, 1.0f));

        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressLp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressLp);

        addView(listView);
        addView(progressBar);

        showList();
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void showList() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
