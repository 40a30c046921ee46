/*
 * Inflates the about layout, injects its two text views and fills them from the package manager:
 * the application's label and this package's versionName.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.aldezo.boboservice.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends BaseFragment {
	@ViewInject(R.id.txtAppName)
	TextView txtAppName;
	@ViewInject(R.id.txtVersion)
	TextView txtVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about, container, false);
		// Injection must follow inflation, because it looks the annotated ids up in this view.
		ViewUtils.inject(this, view);
		PackageManager pm = getActivity().getPackageManager();
		txtAppName.setText(getActivity().getApplicationInfo().loadLabel(pm));
		try {
			txtVersion.setText(pm.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On NameNotFoundException the trace is printed and the version view keeps whatever
			// text the layout gives it.
			e.printStackTrace();
		}
		return view;
	}
}
