package com.android.content.destopview;

import android.app.Activity;
import android.os.Bundle;

import com.android.content.view.AppGridView;
import dorvetro.AdHelper;
import dorvetro.AppDataStore;

/**
 * 桌面文件夹快捷方式 (<包名>.dorvetro.FOLDER) 打开的应用文件夹
 */
public class FolderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppGridView grid = new AppGridView(this, AppDataStore.queryFolders(this));
		grid.setTitle(AdHelper.getStore(this).getString2("key_folder_name", ""));
		grid.setOnCloseListener(new Runnable() {
			public void run() {
				finish();
			}
		});
		setContentView(grid);
	}
}
