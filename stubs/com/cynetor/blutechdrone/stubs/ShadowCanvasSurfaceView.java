package com.cynetor.blutechdrone.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's display surface under Robolectric, whose SurfaceView holder gives no
 * canvas. This holder's lockCanvas gives a canvas on a bitmap the size of the view, and the surface
 * is created when the view is attached to its window, as the system does. destroySurfaces() ends
 * the surfaces still alive, as the system does when their windows go.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {

    private static final List<CanvasHolder> alive = new ArrayList<>();

    @RealObject
    SurfaceView view;
    private final CanvasHolder holder = new CanvasHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (alive) {
            alive.add(holder);
        }
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    public static void destroySurfaces() {
        synchronized (alive) {
            for (CanvasHolder holder : alive) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
            alive.clear();
        }
    }

    class CanvasHolder extends FakeSurfaceHolder {
        private Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }
    }
}
