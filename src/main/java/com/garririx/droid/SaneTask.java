/*
 * An AsyncTask base that wraps every background job in the SANE lifecycle. initSane runs on the UI
 * thread before the work starts, and exitSane runs after the result or the cancellation has been
 * delivered. Each stage is passed on to an optional listener, which can be replaced or removed
 * while the task is running; every call first checks that the listener is not null.
 */
package com.garririx.droid;

import android.os.AsyncTask;

public abstract class SaneTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected SaneTaskListener<Progress, Result>	mListener;

	public SaneTask(SaneTaskListener<Progress, Result> listener) {
		mListener = listener;
	}

	public void registerListener(SaneTaskListener<Progress, Result> listener) {
		mListener = listener;
	}

	public void unRegisterListener() {
		mListener = null;
	}

	@Override
	protected void onPreExecute() {
		// SANE is initialised before the listener hears of the start, and in onPostExecute and
		// onCancelled it is shut down only after the listener has been told.
		SaneManager.getInstance().initSane();
		if (mListener != null)
			mListener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		if (mListener != null)
			mListener.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mListener != null)
			mListener.onPostExecute(result);
		SaneManager.getInstance().exitSane();
	}

	@Override
	protected void onCancelled(Result result) {
		if (mListener != null)
			mListener.onCancelled(result);
		SaneManager.getInstance().exitSane();
	}
}
