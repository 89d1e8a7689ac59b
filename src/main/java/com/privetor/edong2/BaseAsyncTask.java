/*
 * Subclasses fill three hooks that AsyncTask calls in order: runOnPreExecution on the main thread
 * after the optional dialog, runOnDoInExecution on a worker thread with the first payload, and
 * runOnPostExecution on the main thread once the dialog is dismissed.
 */
package com.privetor.edong2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Runs a controller's action off the main thread, showing a progress dialog on the activity when
 * asked to.
 */
public abstract class BaseAsyncTask extends AsyncTask<AsyncTaskPayload, Void, AsyncTaskPayload> {

	private BaseActivity mActivity;
	private boolean mShowProgress;
	private ProgressDialog mProgress;

	/**
	 * Leaves the activity null, so no dialog is ever shown.
	 */
	public BaseAsyncTask() {
	}

	public BaseAsyncTask(BaseActivity activity, boolean isShow) {
		mActivity = activity;
		mShowProgress = isShow;
	}

	protected abstract void runOnPreExecution();

	protected abstract AsyncTaskPayload runOnDoInExecution(AsyncTaskPayload payload);

	protected abstract void runOnPostExecution(AsyncTaskPayload payload);

	@Override
	protected void onPreExecute() {
		// The dialog is skipped for a finishing activity; it is indeterminate and cannot be
		// cancelled.
		if (mShowProgress && mActivity != null && !mActivity.isFinishing()) {
			mProgress = ProgressDialog.show(mActivity, null, "加载中...", true, false);
		}
		runOnPreExecution();
	}

	@Override
	protected AsyncTaskPayload doInBackground(AsyncTaskPayload... params) {
		// Only the first payload is run; executing with none throws.
		return runOnDoInExecution(params[0]);
	}

	@Override
	protected void onPostExecute(AsyncTaskPayload payload) {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		runOnPostExecution(payload);
	}
}
