package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import textinput.ClearableDialog;

public final class TaggedDialogClickListener implements View.OnClickListener {

	public final int kind;
	@NonNull
	public final Object target;

	public TaggedDialogClickListener(int kind, @NonNull Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			// Kinds 0 and 1 dismiss a dialog. Any other kind expects a ClearableDialog target.
			case 0, 1 -> ((androidx.appcompat.app.b_2) target).dismiss();
			default -> {
				@NonNull
				var entries = (ClearableDialog) target;
				@Nullable
				var view = entries.editText;
				if (view != null) {
					@Nullable
					var editable = view.getText();
					if (editable != null)
						editable.clear();
					// Refreshes even when the text could not be cleared, but never when there is
					// no edit text.
					entries.refresh();
				}
			}
		}
	}

}
