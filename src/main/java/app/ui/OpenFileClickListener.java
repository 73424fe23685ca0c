package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;

public final class OpenFileClickListener implements View.OnClickListener {

	@NonNull
	public final MainActivity activity;
	@NonNull
	public final String path;

	public OpenFileClickListener(@NonNull MainActivity activity, @NonNull String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		@NonNull
		var file = new File(path);
		@NonNull
		var uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(activity, "albetra.girls_monsters_cartoon_anime.avatarsmaker.provider", file)
				: Uri.fromFile(file);
		// The read grant lets the receiving app open the content URI without storage permission of
		// its own.
		@NonNull
		var intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.cant_open_file, Toast.LENGTH_LONG).show();
		}
	}

}
