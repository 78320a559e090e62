package com.cynetor.blutechdrone.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's display surface under Robolectric, whose SurfaceView holder gives no
 * canvas. As on a phone, the surface is created once the view is laid out, takes the view's size
 * and is destroyed when the view leaves its window; this holder's lockCanvas gives a canvas on a
 * bitmap of that size. destroySurfaces() ends the surfaces still alive, as the system does when
 * their windows go.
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
        view.addOnLayoutChangeListener(holder);
        view.addOnAttachStateChangeListener(holder);
    }

    public static void destroySurfaces() {
        List<CanvasHolder> holders;
        synchronized (alive) {
            holders = new ArrayList<>(alive);
        }
        for (CanvasHolder holder : holders) {
            holder.destroy();
        }
    }

    class CanvasHolder extends FakeSurfaceHolder implements View.OnLayoutChangeListener,
            View.OnAttachStateChangeListener {
        private volatile Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            Bitmap surface = bitmap;
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;
            Bitmap surface = bitmap;
            if (width <= 0 || height <= 0
                    || (surface != null && surface.getWidth() == width && surface.getHeight() == height)) {
                return;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (surface == null) {
                synchronized (alive) {
                    alive.add(this);
                }
                for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceCreated(this);
                }
            }
            emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnLayoutChangeListener(this);
            v.removeOnAttachStateChangeListener(this);
            destroy();
        }

        void destroy() {
            synchronized (alive) {
                if (!alive.remove(this)) {
                    return;
                }
            }
            for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceDestroyed(this);
            }
            bitmap = null;
        }
    }
}
