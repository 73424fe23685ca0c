/*
 * Text view that can draw an outline around its text. When a stroke colour attribute is present,
 * onDraw paints the text normally and then a second time with a stroke paint in that colour.
 * Afterwards it restores fill style and the original text colour.
 */
package albetra.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public class CustomTextView extends AppCompatTextView {
	public float strokeWidth;
	/**
	 * Boxed so that null can mean no outline; onDraw skips the stroke pass while it is null.
	 */
	public Integer strokeColor;
	public Paint.Join strokeJoin;
	public float strokeMiter;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
			// attribute indices: 1 stroke color, 2 join style, 3 miter, 4 width
			if (attributes.hasValue(R.styleable.CustomTextView_textStrokeColor)) {
				// Width, miter and join are read only when a stroke colour exists; width defaults
				// to 1 and miter to 10 pixels.
				float strokeWidth = attributes.getDimensionPixelSize(R.styleable.CustomTextView_textStrokeWidth, 1);
				int strokeColor = attributes.getColor(R.styleable.CustomTextView_textStrokeColor, 0xFF000000);
				float strokeMiter = attributes.getDimensionPixelSize(R.styleable.CustomTextView_textStrokeMiter, 10);
				Paint.Join strokeJoin = null;

				// A join value outside 0 to 2 leaves strokeJoin null.
				switch (attributes.getInt(R.styleable.CustomTextView_textStrokeJoinStyle, 0)) {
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

			// setTextColor changes the colour the superclass draws with, so the second
			// super.onDraw pass paints in the stroke colour, over the filled text. The saved
			// textColor is put back afterwards so the next frame's fill pass is unchanged.
			setTextColor(strokeColor);
			paint.setStrokeWidth(strokeWidth);

			super.onDraw(canvas);

			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColor);
		}
	}
}
