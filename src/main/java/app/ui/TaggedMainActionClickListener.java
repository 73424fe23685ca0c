/*
 * Click handler that toggles sounds for kind 0 and toggles screen recording for every other kind,
 * including negative ones.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import albetra.core.MainActivity;

public final class TaggedMainActionClickListener implements View.OnClickListener {

	public final int kind;
	@NonNull
	public final MainActivity activity;

	public TaggedMainActionClickListener(@NonNull MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0 -> activity.toggleSounds();
			default -> activity.toggleScreenRecording();
		}
	}

}
