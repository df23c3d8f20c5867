package com.facebook.android;

/**
 * A dialog listener that needs only onComplete: errors and cancel are ignored.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	/**
	 * Subclasses must still implement onComplete. The other callbacks here do nothing.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
	}

	@Override
	public void onError(DialogError e) {
	}

	@Override
	public void onCancel() {
	}
}
