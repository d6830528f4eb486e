package com.priravan.adssdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.DownloadListener;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.ui.View.AdDialogView;
import com.priravan.adssdk.ui.View.DialogAdView;
import com.priravan.adssdk.ui.View.RecommendPanel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 弹窗广告: 2 精品软件推荐列表, 3 公告, 4 图片弹窗.
 */
public class AdDialogActivity extends AdBaseActivity implements DownloadListener {

	AzadveriseControl adControl;

	AdDialogListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adControl = AzadveriseControl.getInstance();
		AdverInfo pop = adControl.getPopInfo();
		View panel = null;
		if (pop != null && pop.getAdType() == 2) {
			List list = adControl.getreclist(this);
			if (list != null) {
				RecommendPanel recommendPanel = new RecommendPanel(this);
				listAdapter = new AdDialogListAdapter(this, list);
				recommendPanel.getListView().setAdapter(listAdapter);
				panel = recommendPanel;
			}
		} else if (pop != null && pop.getAdType() == 3) {
			AdDialogView noticeView = new AdDialogView(this);
			noticeView.getTitleView().setText(pop.getAdPicture1());
			noticeView.getContentView().setText(pop.getAdPicture2());
			noticeView.getDateView().setText(
					new SimpleDateFormat("yyyy-M-d").format(new Date(pop.getStartTime() * 1000)));
			panel = noticeView;
		} else if (pop != null && pop.getAdType() == 4) {
			DialogAdView pictureView = new DialogAdView(this);
			Bitmap bitmap = loadAdBitmap(pop);
			if (bitmap != null) {
				pictureView.getBannerLayout().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
			pictureView.getTitleView().setText(pop.getDownAppName());
			pictureView.getActionButton().setText(pop.getAdOpenType() == 2 ? "下载" : "查看详情");
			panel = pictureView;
		}
		if (panel == null) {
			finish();
			return;
		}
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundDrawable(UiUtils.loadAssetDrawable(this, "bg.9.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				UiUtils.scaleToScreen(420, this), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(panel, params);
		setContentView(layout);
	}

	/** 打开已安装的应用 */
	void startActivityForBackupLauncher(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
	}

	private void refreshList() {
		if (listAdapter != null) {
			runOnUiThread(new NotifyAdapterTask(this));
		}
	}

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		refreshList();
	}

	@Override
	public void onDownloadDeleted(long[] ids) {
		refreshList();
	}

	@Override
	public void onDownloadProgressed(long id, long completedSize, long totalSize) {
		refreshList();
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state) {
		refreshList();
	}
}
