/*
 * A Handler that starts the wrapped AsyncTask on its own thread when a message arrives.
 */
package tab1.customized;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class UpdateTaskProgressHandler extends Handler {
	private AsyncTask mTask = null;
	public UpdateTaskProgressHandler(AsyncTask task) {
		mTask = task;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// An AsyncTask runs once, so only one message may be sent.
		mTask.execute();
	}
}
