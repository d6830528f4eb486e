package com.priravan.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;

/**
 * Base activity.
 *
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Id of the thread that created or last received an intent for this
	 * activity.
	 */
	private int threadId;

	/**
	 * The layout inflater of this activity. It is null if
	 * {@link LayoutInflater} is not available.
	 */
	private LayoutInflater inflater;

	/**
	 * A handler that forwards its messages to
	 * {@link #onHandleMessage(Message)}.
	 */
	private Handler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Recorded on the thread that delivers onCreate.
		threadId = Process.myTid();
		super.onCreate(savedInstanceState);

		initInflater();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Overwritten for each intent delivered to an existing instance.
		threadId = Process.myTid();

		super.onNewIntent(intent);
	}

	private boolean initInflater() {
		// Any throwable is swallowed so onCreate still completes; a null inflater marks it
		// unavailable, and the return value reports the same.
		try {
			inflater = LayoutInflater.from(this);
		} catch (Throwable t) {
			inflater = null;
		}
		return inflater != null;
	}

	/**
	 * Subclasses must implement this method to receive messages from the
	 * internal {@link Handler}.
	 * 
	 * @param message
	 *            a message from the handler
	 */
	protected abstract void onHandleMessage(Message message);

}
