package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import albetra.core.MainActivity;

/**
 * Mode 0 reloads the default avatar and renders it again. Mode 1 applies the clicked view's
 * background colour to the current layer. Any other mode does
 * nothing.
 */
public final class TextActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object param;

    public TextActionClickListener(int mode, Object param) {
        this.mode = mode;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        boolean flag;
        final MainActivity activity;
        switch (mode) {
            case 0: {
                activity = (MainActivity) param;
                activity.loadDefaultAvatar();
                activity.renderAvatarImage();
            }
            break;
            case 1: {
                activity = (MainActivity) param;
                // A background that is not a ColorDrawable throws on this cast. A null background
                // is skipped.
                ColorDrawable colorDrawable = (ColorDrawable) v.getBackground();
                if (colorDrawable != null) {
                    activity.changeLayerColor(colorDrawable.getColor());
                }
            }
            break;
        }
    }
}
