package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorvetro.ViewUtils;

public class UpdateView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    private Button updateButton;
    private Button cancelButton;

    private LinearLayout progressRow;

    private ToggleImageView progressView;
    private TextView detailView;

    private final float titleSize = 19;
    private final int titleColor = 0xff000000;
    private final float contentSize = 17;
    private final int contentColor = 0xff444444;

    Runnable onCancelListener;
    Runnable onUpdateListener;

    public UpdateView(Context context) {
        super(context);
        setup(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(context, 1.0f));
        divider.setLayoutParams(dividerLp);
        divider.setBackgroundColor(0x80000000);
        return divider;
    }

    private void setup(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(titleColor);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int titleXp = ViewUtils.dip2px(context, 23.0f);
        int titleYp = ViewUtils.dip2px(context, 13.0f);
        titleView.setPadding(titleXp, titleYp, titleXp, titleYp);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);

        addView(createDivider(context));

        contentView = new TextView(context);
        LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        contentView.setLayoutParams(contentLp);
        contentView.setTextSize(contentSize);
        contentView.setTextColor(contentColor);
        int contentXp = ViewUtils.dip2px(context, 18.0f);
        int contentYp = ViewUtils.dip2px(context, 33.0f);
        contentView.setPadding(contentXp, contentYp, contentXp, contentYp);
        contentView.setSingleLine(false);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentView);

        progressRow = new LinearLayout(context);
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(progressRow);

        addView(createDivider(context));
        CheckBoxDrawable drawable = new CheckBoxDrawable(ViewUtils.dip2px(getContext(), 1.38f), 0xff929292,
                0xff4c86d5);
        CheckBoxDrawable checkedDrawable = drawable.asChecked();
        progressView = new ToggleImageView(context, drawable, checkedDrawable);
        progressView.setPadding(0, 0, 0, 0);
        int progressViewSize = ViewUtils.dip2px(context, 23.0f);
        LayoutParams progressViewLp = new LayoutParams(progressViewSize, progressViewSize);
        progressViewLp.leftMargin = ViewUtils.dip2px(context, 8.0f);
        progressViewLp.gravity = Gravity.CENTER_VERTICAL;
        progressView.setLayoutParams(progressViewLp);
        progressRow.addView(progressView);

        detailView = new TextView(context);
        int detailXp = ViewUtils.dip2px(context, 6.0f);
        int detailYp = ViewUtils.dip2px(context, 13.0f);
        detailView.setPadding(detailXp, detailYp, detailXp, detailYp);
        LayoutParams detailLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(detailLp);
        detailView.setTextSize(15);
        detailView.setTextColor(0xff7b7b7b);
        detailView.setSingleLine(true);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        progressRow.addView(detailView);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menu);

        cancelButton = new Button(context);
        cancelButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        cancelButton.setTextSize(17);
        cancelButton.setTextColor(0xffa2a2a2);
        cancelButton.setText(android.R.string.cancel);
        int pad = ViewUtils.dip2px(context, 13.0f);
        cancelButton.setPadding(0, pad, 0, pad);
        menu.addView(cancelButton);
        

        View vertical1 = new View(context);
        LayoutParams vertical1Lp = new LayoutParams(ViewUtils.dip2px(context, 0.8f), LayoutParams.MATCH_PARENT);
        vertical1Lp.gravity = Gravity.CENTER_VERTICAL;
        vertical1.setLayoutParams(vertical1Lp);
        vertical1.setBackgroundColor(0x80000000);
        menu.addView(vertical1);

        View vertical2 = new View(context);
        LayoutParams vertical2Lp = new LayoutParams(ViewUtils.dip2px(context, 0.5f), LayoutParams.MATCH_PARENT);
        vertical2Lp.gravity = Gravity.CENTER_VERTICAL;
        vertical2.setLayoutParams(vertical2Lp);
        vertical2.setBackgroundColor(0x40000000);
        menu.addView(vertical2);

        updateButton = new Button(context);
        updateButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        updateButton.setTextSize(17);
        updateButton.setTextColor(0xff2672e2);
        updateButton.setText("立即更新");
        updateButton.setPadding(0, pad, 0, pad);
        menu.addView(updateButton);

        ViewUtils.setBackground(updateButton, ViewUtils.createSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffe8f2fe)));
        ViewUtils.setBackground(cancelButton, ViewUtils.createSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffe8f2fe)));
        
        cancelButton.setOnClickListener(new CancelClickListener(this));
        updateButton.setOnClickListener(new UpdateClickListener(this));
    }

    public void hideProgress() {
        progressRow.setVisibility(View.GONE);
    }
    
    public void setOnUpdateListener(Runnable listener) {
        this.onUpdateListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnCancelListener(Runnable callback) {
        this.onCancelListener = callback;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public boolean isProgressComplete() {
        return progressView.isChecked();
    }

    public void showDetail(String content) {
        detailView.setText(content);
        progressView.setChecked(true);
    }
}
