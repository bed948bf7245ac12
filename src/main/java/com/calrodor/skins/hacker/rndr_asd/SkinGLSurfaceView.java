package com.calrodor.skins.hacker.rndr_asd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** The preview's surface; part of the renderer stand-in (see SkinRenderer). */
public class SkinGLSurfaceView extends GLSurfaceView {

    public SkinGLSurfaceView(Context context) {
        super(context);
    }

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A translucent surface, as the preview is put on top, drawn by renderer. */
    public void setRenderer(SkinRenderer renderer, float density) {
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(renderer);
    }
}
