/*
 * Pinch gestures are fed to a ScaleGestureDetector, which scales a Matrix around the fingers'
 * focus point, and zoom holds the current scale relative to the fitted image.
 */
package com.ixnoren.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms its image with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the fitted image.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the FIT_CENTER matrix before switching to MATRIX keeps the image
                    // from jumping on the first pinch.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The clamp keeps the scale between 1 and 4; from zoom 3.5, a scale factor of 1.5
                // gives 5.25, which is clamped to 4.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // The matrix is scaled by the ratio, not the new zoom; in the example above, 4 /
                // 3.5 ≈ 1.143.
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every event so the detector receives whole gestures; the event is never passed to
        // super.onTouchEvent.
        return true;
    }
}
