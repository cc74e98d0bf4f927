package com.elvator.phoneapp;

/**
 * Completion callback of one speak request.
 */
public interface ISpeakCallback {

	/**
	 * @param utteranceId the id speak returned
	 * @param reason 0 when every item played, 1 when new speech interrupted it, otherwise the
	 *               stop's reason (2 for a stop or shutdown)
	 */
	void onFinished(int utteranceId, int reason);
}
