package unnamed;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private ErrorDialogTask t;

	FinishClickListener(ErrorDialogTask t) {
		this.t = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		t.activity.finish();
	}
}
