/*
 * Keeps at most one modal progress dialog through a static reference. Showing a new one first
 * closes any earlier one, and CloseProgressDialog dismisses it and clears the reference so a
 * second close does nothing.
 */
package com.aldezo.boboservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aldezo.boboservice.R;

public class ProgressDialog
{

	static Dialog PrgDialog;

	public static void ShowProgressDialog(Context context, CharSequence msg)
	{
		CloseProgressDialog();

		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// 不响应BACK
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0))
				{
					// Consumes the first BACK press, and setCancelable(false) also stops repeated
					// presses from closing the dialog.
					return true;
				}
				return false;
			}
		};
		PrgDialog = new Dialog(context, R.style.ModelDialog);
		PrgDialog.setContentView(R.layout.progressdialog);
		PrgDialog.setCancelable(false);
		PrgDialog.setOnKeyListener(keylistener);
		// With a null message the layout's own text stays.
		if (msg != null)
			((TextView) PrgDialog.findViewById(R.id.txvMsg)).setText(msg);
		PrgDialog.show();
	}

	public static void CloseProgressDialog()
	{
		if (PrgDialog != null)
		{
			PrgDialog.dismiss();
			PrgDialog = null;
		}
	}
}
