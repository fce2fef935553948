/*
 * A Runnable that shows the stored message in an AlertDialog on the given activity; its only
 * button, OK, finishes that activity through FinishClickListener. Building the dialog needs the UI
 * thread.
 */
package unnamed;

import android.app.AlertDialog;

import lqh.china.samestar.PubWiEngineActivity;

/**
 * 显示错误信息的对话框，点击 OK 后关闭 Activity
 * 
 */
public final class ErrorDialogTask implements Runnable {
	PubWiEngineActivity activity;
	private final String message;

	public ErrorDialogTask(PubWiEngineActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(message)
				.setNegativeButton("OK", new FinishClickListener(this)).show();
	}
}
