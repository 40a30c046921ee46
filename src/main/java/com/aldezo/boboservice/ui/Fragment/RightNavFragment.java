/*
 * Inflates the right_nav layout without attaching it, so the container only supplies layout
 * parameters and the caller places the view.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.boboservice.R;

/**
 * The right-hand menu's panel.
 */
public class RightNavFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.right_nav, container, false);
	}
}
