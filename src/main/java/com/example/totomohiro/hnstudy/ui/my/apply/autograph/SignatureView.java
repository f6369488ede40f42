/*
 * Draws touch strokes into one Path that onDraw paints, and reports whether anything has been
 * drawn. getBitmap renders the same Path onto a white bitmap the size of the view, so the saved
 * image matches what is shown.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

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
 * 手写板：手指划过的笔迹画成黑线，可清空，可导出白底图片
 */
public class SignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean empty = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new subpath, so separate strokes stay unconnected within the one
                // Path.
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // Only a stroke counts as ink; a bare tap leaves the pad empty.
                empty = false;
                invalidate();
                return true;
            default:
                // Other actions fall to the default handling and add nothing to the path.
                return super.onTouchEvent(event);
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Resetting the path and the empty flag together means isEmpty is true again until the next
     * move or lift.
     */
    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /**
     * 白底黑字的签名图，大小同手写板
     */
    public Bitmap getBitmap() {
        // Needs the view laid out, since createBitmap throws when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
