/*
 * A bottom dialog that lists text items as buttons, with an optional title and a cancel button.
 * Items added with AddMenuItem before the first show become buttons in onCreate, each tagged with
 * its index. A click cancels the dialog and reports that index to the listener, or -1 for the
 * cancel button. cuDefaultIndex chooses the item drawn in the highlight color.
 */
package com.aldezo.boboservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.boboservice.R;

import java.util.ArrayList;
import java.util.List;

public class PopBottomMenu extends Dialog
{
	int cuDefaultIndex = 0;

	public PopBottomMenu(Context context)
	{
		super(context, R.style.MyDialogStyleBottom);
	}

	public PopBottomMenu(Context context, int defaultIndex)
	{
		super(context, R.style.MyDialogStyleBottom);
		this.cuDefaultIndex = defaultIndex;
	}

	public PopBottomMenu(Context context, int defaultIndex, String title)
	{
		super(context, R.style.MyDialogStyleBottom);
		mTitle = title;
		this.cuDefaultIndex = defaultIndex;
	}

	List<String> menuItem = new ArrayList<String>();
	OnMenuItemClickListener listener;
	String mTitle;
	TextView txvTtitle;
	Button btnExit;

	/**
	 * btnExit is only looked up in onCreate, so this must be called after the dialog has first
	 * been shown.
	 */
	public void SetCancelButtonText(final String text)
	{
		btnExit.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exit_dialog_from_settings);
		txvTtitle = (TextView) findViewById(R.id.DlgTitle);
		this.setCanceledOnTouchOutside(true);
		if (mTitle != null)
		{

			txvTtitle.setVisibility(View.VISIBLE);
			txvTtitle.setText(mTitle);
		}

		android.view.WindowManager.LayoutParams layout = getWindow()
				.getAttributes();
		layout.alpha = 0.9f;
		btnExit = (Button) findViewById(R.id.exitBtn1);
		btnExit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PopBottomMenu.this.cancel();
				if (listener != null)
					listener.onItemClick(-1);
			}
		});
		LinearLayout BtnGroup = (LinearLayout) this
				.findViewById(R.id.buttonGroup);

		for (int i = 0; i < menuItem.size(); i++)
		{

			Button btn = new Button(this.getContext());

			// The first button takes the top background, or single when it is alone, unless a
			// title sits above it; then it takes middle, or bottom when alone. The last button
			// takes bottom and the rest take middle, so three items with no title give top,
			// middle, bottom.
			if (i == 0)
			{
				if (menuItem.size() == 1)
				{
					if (mTitle == null)
						btn.setBackgroundResource(R.drawable.more_item_btn_single);
					else
						btn.setBackgroundResource(R.drawable.more_item_btn_bottom);
				} else
				{
					if (mTitle == null)
						btn.setBackgroundResource(R.drawable.more_item_btn_top);
					else
						btn.setBackgroundResource(R.drawable.more_item_btn_middle);
				}
			} else if (i == menuItem.size() - 1)
				btn.setBackgroundResource(R.drawable.more_item_btn_bottom);
			else
				btn.setBackgroundResource(R.drawable.more_item_btn_middle);

			// An index outside the list, such as -1, highlights nothing.
			if (i == cuDefaultIndex)
			{
				btn.setTextColor(Color.parseColor("#ff4415"));
			} else
			{
				btn.setTextColor(Color.parseColor("#2179d8"));
			}
			btn.setText(menuItem.get(i));
			// The tag carries the index that the click handler parses back for the listener.
			btn.setTag(i);
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

			btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Cancels before notifying, so the listener runs after the dialog has been
					// asked to close.
					PopBottomMenu.this.cancel();
					if (listener != null)
						listener.onItemClick(Integer.parseInt(v.getTag()
								.toString()));
				}
			});
			BtnGroup.addView(btn);
		}
	}

	public void AddMenuItem(String menuText)
	{
		menuItem.add(menuText);
	}

	public void setOnMenuClickListener(OnMenuItemClickListener clickListener)
	{
		listener = clickListener;
	}

	public interface OnMenuItemClickListener
	{
		void onItemClick(int position);
	}

}
