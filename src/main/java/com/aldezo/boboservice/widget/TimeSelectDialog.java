/*
 * A bottom dialog with a single wheel of time strings. It shows the first-to-last range as a
 * header, zero-pads single-digit hours, and reports the chosen string, or null on cancel, through
 * SelResultListener before dismissing. Hours must be non-empty with a colon in every entry, and
 * the listener must be non-null.
 */
package com.aldezo.boboservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldezo.boboservice.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelInfoAdapter;

public class TimeSelectDialog extends Dialog
{
	public static final int SELECTED_CANCEL = 0;
	public static final int SELECTED_OK = 1;

	SelResultListener Listener;
	public String[] Hours;

	public TimeSelectDialog(String[] Hours, Context context,
			SelResultListener onSelListener)
	{
		super(context, R.style.MyDialogStyleBottom);
		this.Listener = onSelListener;
		this.Hours = Hours;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final WheelView hour;

		setContentView(R.layout.time_layout);

		getWindow().getAttributes().gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;

		hour = (WheelView) findViewById(R.id.hour);

		TextView tvShowTime = (TextView) this.findViewById(R.id.textView7);

		// The header is built before padding, so it shows the times exactly as given.
		String bdate = Hours[0];
		String edate = Hours[Hours.length - 1];
		tvShowTime.setText("我们的上门服务时间为" + bdate + "--" + edate);

		for (int i = 0; i < Hours.length; i++)
		{
			// Pads in place, which changes the caller's array because the field shares it: "9:30"
			// becomes "09:30" and "10:00" stays.
			String h = Hours[i].split(":")[0];
			String m = Hours[i].split(":")[1];
			if (h.length() == 1)
			{
				Hours[i] = "0" + h + ":" + m;
			}
		}

		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (hour.getCurrentItem() != 0
						&& hour.getCurrentItem() != Hours.length)
				{

				}
			}
		};

		hour.setViewAdapter(new WheelInfoAdapter(this.getContext(), Hours));
		hour.addChangingListener(listener);
		hour.setCurrentItem(0);

		Button btnOK = (Button) findViewById(R.id.btnok);
		btnOK.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The current wheel index maps straight into Hours, so the reported string is the
				// padded one.
				Listener.SelComplate(SELECTED_OK,
						Hours[hour.getCurrentItem()]);
				TimeSelectDialog.this.dismiss();
			}
		});
		Button btnCancel = (Button) findViewById(R.id.btncancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Cancel reports SELECTED_CANCEL with no selection.
				Listener.SelComplate(SELECTED_CANCEL, null);
				TimeSelectDialog.this.dismiss();
			}
		});

	}

	public interface SelResultListener
	{
		void SelComplate(int result, String sel);
	}

}
