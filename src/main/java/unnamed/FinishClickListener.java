/*
 * Finishes the activity held by the owning ErrorDialogTask when its dialog button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private ErrorDialogTask task;

	FinishClickListener(ErrorDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}
}
