/*
 * Draws a Bitmap through OpenGL ES 2.0 as the renderer of a GLSurfaceView. setImageSource must
 * supply the bitmap before the surface is created, because onSurfaceCreated initialises the
 * TextureRenderer and then uploads that bitmap into a newly generated texture. onSurfaceChanged
 * passes the view size to the renderer, and onDrawFrame hands it the texture id held in textures
 * on every frame.
 */
package com.orange.lock.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageRender implements GLSurfaceView.Renderer{

    private TextureRenderer texRenderer = new TextureRenderer();
    /**
     * One slot, since glGenTextures writes the generated texture name into an array.
     */
    private int[] textures = new int[1];
    private Bitmap bitmapSrc;
    private int imageWidth;
    private int imageHeight;

    private void loadTextures() {
        // Generate the texture.
        GLES20.glGenTextures(1, textures, 0);

        // The bitmap's size is recorded and given to the renderer alongside the view size it gets
        // in onSurfaceChanged.
        imageWidth = bitmapSrc.getWidth();
        imageHeight = bitmapSrc.getHeight();
        texRenderer.updateTextureSize(imageWidth, imageHeight);

        // The new texture is bound before texImage2D so that the upload targets it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        //Load the image bits into the texture that open GLES can use.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmapSrc, 0);

        // init filter
        ShaderUtils.initTexParams();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        texRenderer.renderTexture(textures[0]);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        texRenderer.updateViewSize(width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // init for opengl
        texRenderer.init();
        // Runs after texRenderer.init, and needs bitmapSrc already set; a bitmap set later is only
        // uploaded when the surface is created again.
        loadTextures();
    }



    public void setImageSource(Bitmap bitmapSrc) {
        this.bitmapSrc = bitmapSrc;
    }


}
