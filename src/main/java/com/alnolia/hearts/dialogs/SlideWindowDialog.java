/*
 * Dialog whose window slides in and out. The animation style is set on the window attributes in
 * onCreate, after the superclass setup.
 */
package com.alnolia.hearts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alnolia.hearts.R;

public class SlideWindowDialog extends Dialog{

	public SlideWindowDialog(Context context) {
        super(context);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.Animations_SlideWindow;
	}
}
