/*
 * Handles color picks and ignores those not made by the user. Each user pick recolors the current
 * layer through changeLayerColor. It then adds a 36 dp swatch of that color, with 2 dp top and
 * bottom margins and a TextActionClickListener, to the palette layout.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import com.skydoves.colorpickerview.listeners.ColorListener;

public final class PaletteColorListener implements ColorListener {
        public final MainActivity activity;

    public PaletteColorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorSelected(int color, boolean fromUser) {
        if (fromUser) {
            this.activity.changeLayerColor(color);
            ImageView imageView = new ImageView(this.activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareUtils.dpToPixels(this.activity, 36));
            layoutParams.setMargins(0, ShareUtils.dpToPixels(this.activity, 2), 0, ShareUtils.dpToPixels(this.activity, 2));
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.palette_bg);
            imageView.setBackgroundColor(color);
            imageView.setOnClickListener(new TextActionClickListener(1, this.activity));
            this.activity.paletteLayout.addView(imageView, 0);
            // keep at most 10 recent colors
            if (this.activity.paletteLayout.getChildCount() <= 10) {
                return;
            }
            // Swatches go in at index 0, so the last child is the oldest: an 11th swatch makes 11
            // children, and the one at index 10 is removed.
            this.activity.paletteLayout.removeViewAt(this.activity.paletteLayout.getChildCount() - 1);
        }
    }
}
