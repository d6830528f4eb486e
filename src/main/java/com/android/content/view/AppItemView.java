package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorvetro.ViewUtils;

public class AppItemView extends LinearLayout {

    private int iconSize = 48;
    protected ImageView iconView;
    private int titleTextSize = 16;
    protected TextView titleView;
    private int smallTextSize = 12;
    protected TextView countView;
    protected TextView descView;
    private int badgeWidth = 43;
    private int badgeHeight = 28;
    private int spacing = 6;
    protected DownloadButton downloadButton;
    protected TextView pointsView;

    private void setup(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout iconContainer = new LinearLayout(context);
        LayoutParams iconContainerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int iconContainerMargin = ViewUtils.dip2px(context, spacing);
        iconContainerLp.leftMargin = iconContainerMargin;
        iconContainerLp.topMargin = iconContainerMargin;
        iconContainerLp.bottomMargin = iconContainerMargin;
        iconContainerLp.gravity = Gravity.CENTER_VERTICAL;
        iconContainer.setLayoutParams(iconContainerLp);
        ViewUtils.setBackground(iconContainer, new StrokedDrawable(0, 0xffe6e6e6, ViewUtils.dip2px(context, 1.38f)));

        iconView = new ImageView(context);
        int iconSize = ViewUtils.dip2px(context, this.iconSize);
        int iconMargin = ViewUtils.dip2px(context, 3.0f);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
        iconView.setLayoutParams(iconLp);
        iconContainer.addView(iconView);

        LinearLayout appText = new LinearLayout(context);
        LayoutParams appTextLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        appTextLp.leftMargin = appTextLp.rightMargin = ViewUtils.dip2px(context, spacing);
        appTextLp.gravity = Gravity.CENTER;
        appText.setLayoutParams(appTextLp);
        appText.setOrientation(LinearLayout.VERTICAL);

        LinearLayout title = new LinearLayout(context);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = ViewUtils.dip2px(context, 8.0f);
        title.setLayoutParams(titleLp);
        title.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TextView(context);
        titleView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        titleView.setTextColor(0xff4d4d4d);
        titleView.setTextSize(titleTextSize);
        titleView.setSingleLine(true);
        titleView.setText("精品应用");

        countView = new TextView(context);
        LayoutParams countViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countViewLp.leftMargin = ViewUtils.dip2px(context, spacing);
        countViewLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        countView.setLayoutParams(countViewLp);
        countView.setTextColor(0xff999999);
        countView.setTextSize(smallTextSize);
        countView.setText(ViewUtils.formatNumber(8888L));

        title.addView(titleView);
        title.addView(countView);
        descView = new TextView(context);
        descView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        descView.setSingleLine(true);
        descView.setTextColor(0xff999999);
        descView.setTextSize(smallTextSize);
        descView.setText("有多精品");

        appText.addView(title);
        appText.addView(descView);

        LinearLayout badge = new LinearLayout(context);
        LayoutParams badgeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int badgeMargin = ViewUtils.dip2px(context, spacing);
        badgeLp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        badge.setLayoutParams(badgeLp);
        badge.setOrientation(LinearLayout.VERTICAL);
        badge.setGravity(Gravity.CENTER);

        downloadButton = new DownloadButton(context);
        LayoutParams downloadButtonLp = new LayoutParams(ViewUtils.dip2px(context, badgeWidth), ViewUtils.dip2px(context, badgeHeight));
        downloadButtonLp.gravity = Gravity.CENTER_HORIZONTAL;
        downloadButtonLp.bottomMargin = ViewUtils.dip2px(context, 6.0f);
        downloadButton.setLayoutParams(downloadButtonLp);
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setTextSize(smallTextSize);

        badge.addView(downloadButton);

        pointsView = new TextView(context);
        pointsView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pointsView.setTextColor(0xff999999);
        pointsView.setTextSize(smallTextSize);
        pointsView.setText("+3积分");
        badge.addView(pointsView);

        addView(iconContainer);
        addView(appText);
        addView(badge);
    }

    public AppItemView(Context context) {
        super(context);
        setup(context);
    }

    public void hidePoints() {
        pointsView.setVisibility(View.GONE);
    }
}
