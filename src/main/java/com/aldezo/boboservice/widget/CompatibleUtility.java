package com.aldezo.boboservice.widget;

import android.os.Build;
import android.widget.AbsListView;

public class CompatibleUtility {
	/**
	 * Smooth scrolls where the platform has it (Honeycomb and up), otherwise jumps to the position.
	 */
	public static void smoothScrollToPositionFromTop(final AbsListView view, final int position, int offset) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			view.setSelection(position);
			return;
		}
		view.smoothScrollToPositionFromTop(position, offset);
		// A long smooth scroll can stop short of the target, so it lands there once the scroll is over.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setSelection(position);
			}
		}, 500);
	}
}
