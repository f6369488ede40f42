// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves here: the tap callback.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y are the tap's place as fractions of the shown image's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
