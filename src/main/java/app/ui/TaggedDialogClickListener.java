/*
 * Click handler whose action is chosen by kind, dismissing the target as an AlertDialog.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TaggedDialogClickListener implements View.OnClickListener {

	public final int kind;
	/**
	 * For kinds 0 and 1 the target must be an androidx AlertDialog, or the click throws
	 * ClassCastException.
	 */
	@NonNull
	public final Object target;

	public TaggedDialogClickListener(int kind, @NonNull Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			// Kinds 0 and 1 dismiss a dialog. Any other kind does nothing.
			case 0, 1 -> ((androidx.appcompat.app.AlertDialog) target).dismiss();
		}
	}

}
