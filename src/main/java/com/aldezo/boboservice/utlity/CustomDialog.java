/*
 * Builds a CustomDialog in the ModelDialog style from the values collected by its Builder. The
 * setters store texts and listeners and return the builder for chaining. create() sets the
 * custom_dialog layout, fills title and message and wires each button. create() does not show
 * anything, so the caller shows the returned dialog.
 */
package com.aldezo.boboservice.utlity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldezo.boboservice.R;

/**
 * Confirm dialog on the custom_dialog layout. The button listeners get the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and dismiss it themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each call makes a new dialog from the builder's current values, so one builder can
			// produce several dialogs.
			final CustomDialog dialog = new CustomDialog(context, R.style.ModelDialog);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			// Title and message are set even if never given; setText(null) leaves those views
			// empty.
			bindButton(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		// A button without text is hidden.
		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only a null text hides the button, so an empty string still shows a blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A button with text but no listener stays visible and does nothing on click,
					// not even closing the dialog.
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
		}
	}
}
