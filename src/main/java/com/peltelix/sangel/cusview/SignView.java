/*
 * Records finger strokes into one Path and draws it in black on white; clear resets the path and
 * the signed flag, and getBitMap renders the same path into a new bitmap.
 */
package com.peltelix.sangel.cusview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板
 */
public class SignView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Set on the first touch-down and reset only by clear, so a single tap already counts as
     * signed.
     */
    private boolean touched;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // A 6dp stroke converted to pixels, for example 12 px at density 2.0.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new sub-path, so lifting the finger and touching again
                // does not join the strokes with a line.
                path.moveTo(event.getX(), event.getY());
                touched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the move events that
        // follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        touched = false;
        invalidate();
    }

    /**
     * 是否已签名
     */
    public boolean getTouched() {
        return touched;
    }

    /**
     * 签名图片（白底）
     */
    public Bitmap getBitMap() {
        // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a view not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
