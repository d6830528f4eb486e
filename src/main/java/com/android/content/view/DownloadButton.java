/*
 * Text button whose label and colour follow a download state: download, install, open, paused or
 * upgrade. setState sets the resting colour and text. onTouchEvent darkens the colour while the
 * button is held and restores it on release.
 */
package com.android.content.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class DownloadButton extends TextView {

	public static int STATE_DOWNLOAD = 0;
	public static int STATE_INSTALL = 1;
	public static int STATE_OPEN = 2;
	public static int STATE_PAUSED = 3;
	public static int STATE_UPGRADE = 4;
	
	/**
	 * Each pair is the resting colour followed by the pressed colour.
	 */
	private int[] downloadColors = new int[]{0xFF51C000, 0xFF48A802};
	private int[] installColors = new int[]{0xFFFF8B03, 0xFFD96C02};
	private int[] openColors = new int[]{0xFF2AB6FF, 0xFF0793DC};
	
	private String downloadText = "下载";
	private String installText = "安装";
	private String openText = "打开";
	private String pausedText = "暂停中";
	private String upgradeText = "升级";

	private int state;
	
	public DownloadButton(Context context) {
		super(context);
		
		// Overwritten at once by setState(STATE_DOWNLOAD) below, which also sets the first look.
		state = STATE_INSTALL;
		this.setClickable(true);
		this.setGravity(Gravity.CENTER);
		
		setState(STATE_DOWNLOAD);
	}

	public void setState(int state){
		// Any value other than the five constants is ignored, and the current state and look stay
		// as they are.
		if(state == STATE_DOWNLOAD || state == STATE_INSTALL 
				|| state == STATE_OPEN || state == STATE_PAUSED || state == STATE_UPGRADE){
			this.state = state;
		}
		else{
			return;
		}
		
		if(this.state == STATE_DOWNLOAD){
			this.setBackgroundColor(downloadColors[0]);
			this.setText(downloadText);
		}
		else if(this.state == STATE_INSTALL){
			this.setBackgroundColor(installColors[0]);
			this.setText(installText);
		}
		else if(this.state == STATE_OPEN){
			this.setBackgroundColor(openColors[0]);
			this.setText(openText);
		}
		else if(this.state == STATE_PAUSED){
			// Paused uses the download green with its own text, and upgrade reuses the install
			// orange.
			this.setBackgroundColor(downloadColors[0]);
			this.setText(pausedText);
		}
		else if(this.state == STATE_UPGRADE){
			this.setBackgroundColor(installColors[0]);
			this.setText(upgradeText);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Paused has no pressed colour, so it keeps its resting look while held.
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 按下或移动背景色加深
			if(state == STATE_DOWNLOAD){
				this.setBackgroundColor(downloadColors[1]);
			}
			else if(state == STATE_INSTALL || state == STATE_UPGRADE){
				this.setBackgroundColor(installColors[1]);
			}
			else if(state == STATE_OPEN){
				this.setBackgroundColor(openColors[1]);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(state == STATE_DOWNLOAD || state == STATE_PAUSED){
				this.setBackgroundColor(downloadColors[0]);
			}
			else if(state == STATE_INSTALL || state == STATE_UPGRADE){
				this.setBackgroundColor(installColors[0]);
			}
			else if(state == STATE_OPEN){
				this.setBackgroundColor(openColors[0]);
			}
			break;
		}
		// The button is clickable, so the superclass consumes the touch and still delivers clicks.
		return super.onTouchEvent(e);
	}
}
