/*
 * Callbacks that a SaneTask forwards from its AsyncTask stages.
 */
package com.garririx.droid;

public interface SaneTaskListener<Progress, Result> {
	void onPreExecute();

	void onProgressUpdate(Progress... values);

	void onPostExecute(Result result);

	void onCancelled(Result result);

}
