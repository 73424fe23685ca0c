/*
 * Click handler picked by kind. Kind 0 refreshes price texts and kind 1 opens the gallery screen
 * on a MainActivity target. Any other kind dismisses an AlertDialog target.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import albetra.core.MainActivity;

public final class TaggedMainClickListener implements View.OnClickListener {

	public final int kind;
	/**
	 * Its type must fit the kind: MainActivity for 0 and 1, AlertDialog otherwise, or the click
	 * throws ClassCastException.
	 */
	@NonNull
	public final Object target;

	public TaggedMainClickListener(int kind, @NonNull Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0 -> {
				@NonNull
				var activity = (MainActivity) target;
				activity.updatePriceTexts();
			}
			case 1 -> {
				@NonNull
				var activity = (MainActivity) target;
				activity.openGalleryScreen();
			}
			default -> ((androidx.appcompat.app.AlertDialog) target).dismiss();
		}
	}

}
