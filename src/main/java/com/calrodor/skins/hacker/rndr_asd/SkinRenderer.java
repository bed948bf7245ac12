/*
 * Draws a skin bitmap as one flat textured quad in OpenGL ES 1.x. When the surface is created, the
 * bitmap is uploaded as a texture with nearest filtering. Each frame then clears to transparent
 * and draws the quad over the whole viewport. The constructor only stores the bitmap and two
 * flags, and mCharacter holds a running flag that its owner can set.
 */
package com.calrodor.skins.hacker.rndr_asd;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A plain stand-in for the 3D skin renderer, which is not rebuilt here: it keeps the skin and its
 * flags and draws the texture flat on one quad. No model, no animation.
 */
public class SkinRenderer implements GLSurfaceView.Renderer {

    /**
     * Corners in triangle-strip order, bottom-left, bottom-right, top-left, top-right, spanning
     * all of clip space.
     */
    private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    /**
     * V is flipped against QUAD, e.g. bottom-left gets (0, 1), because bitmap row 0 is the top, so
     * the image stands upright.
     */
    private static final FloatBuffer TEXTURE = floats(0, 1, 1, 1, 0, 0, 1, 0);

    public final Character mCharacter = new Character();
    private final Bitmap skin;
    private final boolean slim;
    private final boolean oldFormat;

    public SkinRenderer(Context context, Bitmap skin, boolean slim, boolean oldFormat) {
        this.skin = skin;
        this.slim = slim;
        this.oldFormat = oldFormat;
    }

    /** The character's state: only whether it runs. */
    public static class Character {
        private boolean running;

        public void SetRunning(boolean running) {
            this.running = running;
        }
    }

    private static FloatBuffer floats(float... values) {
        // Direct native-order buffer, 4 bytes per float, as GL pointer calls need; position 0
        // makes GL read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        // Runs each time a surface is created, so the texture is rebuilt after the GL context is
        // lost.
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        // Nearest filtering keeps skin pixels sharp when scaled up.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        // The texture stays bound; onDrawFrame draws with this binding and never rebinds.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, skin, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad fills the whole viewport, so the skin stretches to the surface's shape.
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Alpha 0 so the translucent surface shows what lies beneath.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXTURE);
        // Four strip vertices make two triangles covering the quad.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
