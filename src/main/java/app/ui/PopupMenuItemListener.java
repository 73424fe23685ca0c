/*
 * Handles the image-source popup menu. The file item opens the picker and the photo item starts
 * camera capture, each only once the needed runtime permission is held. Otherwise the item
 * requests that permission under its own request code, and the pick or capture does not run on
 * this click.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import androidx.core.app.ActivityCompat;
import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import androidx.core.content.ContextCompat;

public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

	@NonNull
	public final MainActivity activity;

	public PopupMenuItemListener(@NonNull MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(@NonNull MenuItem item) {
		var id = item.getItemId();
		if (id == R.id.popup_file) {
			// From API 29 the picker opens with no storage check. Below it, WRITE_EXTERNAL_STORAGE
			// must be granted first, else it is requested with code 103.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				activity.openImagePicker();
			else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				activity.openImagePicker();
			else
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
		} else if (id == R.id.popup_photo) {
			// Without CAMERA granted the capture is not started and the permission is requested
			// with code 105.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				activity.startCameraCapture();
			else
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 105);
		}
		// Returns true for every item, unknown ids included, so each click counts as handled.
		return true;
	}

}
