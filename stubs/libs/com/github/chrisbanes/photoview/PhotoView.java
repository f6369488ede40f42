// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves here: an ImageView
// that reports taps on the photo. No zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private float downX;
    private float downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setOnClickListener(listener == null ? null : v -> {
            // The shown image's rectangle inside the view; the whole view when there is no image.
            RectF shown = new RectF(0, 0, getWidth(), getHeight());
            Drawable drawable = getDrawable();
            if (drawable != null) {
                shown.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                getImageMatrix().mapRect(shown);
                shown.offset(getPaddingLeft(), getPaddingTop());
            }
            listener.onPhotoTap(this, (downX - shown.left) / shown.width(), (downY - shown.top) / shown.height());
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
