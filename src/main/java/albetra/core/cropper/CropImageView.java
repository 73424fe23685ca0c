/*
 * Keeps the crop frame in bitmap pixel coordinates and converts to screen space only for drawing
 * and touch. resetFrame recomputes the frame whenever the bitmap or the ratio changes. onDraw maps
 * bitmap pixels to view pixels with one uniform scale plus a centring offset, and onTouchEvent
 * converts finger movement back into bitmap pixels. getCropRect hands the frame to the activity as
 * whole pixels.
 */
package albetra.core.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit, with a centred crop frame (the largest one of the aspect ratio)
 * that can be dragged. The frame is kept in bitmap pixels.
 */
public class CropImageView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final RectF dst = new RectF();
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    /**
     * If either value is zero or less, the frame covers the whole bitmap.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetFrame();
    }

    /**
     * Must be called only after setImageBitmap, since it reads the bitmap size. It rounds the
     * frame and then clips it to the bitmap, so rounding never reaches past an edge.
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        frame.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    /**
     * Fits the largest frame of the ratio and centres it: for 1200 x 800 at 1 : 1, 1200 x 1 is
     * greater than 800 x 1, so w becomes 800 and the frame is 200, 0, 1000, 800.
     */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        float left = (bitmap.getWidth() - w) / 2;
        float top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /**
     * Fit factor: the smaller of the two view-to-bitmap ratios, so that the whole bitmap is
     * visible.
     */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        float left = (getWidth() - bitmap.getWidth() * s) / 2;
        float top = (getHeight() - bitmap.getHeight() * s) / 2;
        dst.set(left, top, left + bitmap.getWidth() * s, top + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.drawRect(left + frame.left * s, top + frame.top * s, left + frame.right * s, top + frame.bottom * s, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            // The finger movement is divided by the scale to turn view pixels into bitmap pixels.
            // It is then clamped so the frame stays inside the bitmap.
            float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, (event.getX() - lastX) / s));
            float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, (event.getY() - lastY) / s));
            frame.offset(dx, dy);
            invalidate();
        }
        // The position is stored on every event, including the down event, so the first move is
        // measured from where the finger touched.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
