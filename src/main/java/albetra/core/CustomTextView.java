package albetra.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

/**
 * TextView that outlines its text by drawing it a second time in stroke style on top of the normal
 * fill pass.
 */
public class CustomTextView extends AppCompatTextView {
	public float strokeWidth;
	public Integer strokeColor;
	public Paint.Join strokeJoin;
	public float strokeMiter;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
			// attribute indices: 1 stroke color, 2 join style, 3 miter, 4 width
			if (a.hasValue(1)) {
				float strokeWidth = a.getDimensionPixelSize(4, 1);
				int strokeColor = a.getColor(1, 0xFF000000);
				float strokeMiter = a.getDimensionPixelSize(3, 10);
				Paint.Join strokeJoin = null;

				// Values outside 0..2 leave strokeJoin null.
				switch (a.getInt(2, 0)) {
					case 0: strokeJoin = Paint.Join.MITER; break;
					case 1: strokeJoin = Paint.Join.BEVEL; break;
					case 2: strokeJoin = Paint.Join.ROUND; break;
				}

				this.strokeWidth = strokeWidth;
				this.strokeColor = strokeColor;
				this.strokeJoin = strokeJoin;
				this.strokeMiter = strokeMiter;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int textColor = getCurrentTextColor();
		if (strokeColor != null) {
			Paint paint = getPaint();

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(strokeJoin);
			paint.setStrokeMiter(strokeMiter);

			// The stroke pass uses the stroke colour. Colour and FILL style are restored
			// afterwards so the next fill pass is drawn normally.
			setTextColor(strokeColor);
			paint.setStrokeWidth(strokeWidth);

			super.onDraw(canvas);

			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColor);
		}
	}
}
