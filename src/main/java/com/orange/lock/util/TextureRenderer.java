/*
 * Draws a 2D texture on a GL surface as a quad over the view, shrunk on one axis so the image
 * keeps its aspect ratio, with black bars beside it. init must run first on the thread where the
 * GL context is current, and every other method that calls GL belongs on that thread too. The two
 * size setters store their sizes and recompute a scale. renderTexture clears the view and draws
 * the quad with that scale as a uniform.
 */
package com.orange.lock.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * ImageRender's texture renderer (GL ES 2.0, on the GL thread): a small shader program that draws
 * a texture as a quad in the view, scaled so that the image keeps its aspect ratio.
 */
public class TextureRenderer {

    /**
     * Positions are in clip space and are multiplied by u_scale, so a scale under 1 narrows the
     * quad around the view's centre.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "uniform vec2 u_scale;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(a_position * u_scale, 0.0, 1.0);\n" +
            "    v_texcoord = a_texcoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(u_texture, v_texcoord);\n" +
            "}\n";

    // Triangle strip over the whole view; the bitmap's first row (t = 0) goes to the top.
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Vertex data sit in direct buffers in native byte order, which glVertexAttribPointer reads
     * from client memory at each draw.
     */
    private final FloatBuffer positions = floats(POSITIONS);
    private final FloatBuffer texCoords = floats(TEX_COORDS);
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int scaleHandle;
    private int textureHandle;
    private int texWidth, texHeight, viewWidth, viewHeight;
    /**
     * A scale of 1 on both axes makes the quad fill the view until every size is known.
     */
    private float scaleX = 1f, scaleY = 1f;

    /** Compiles and links the program once the GL context is current. */
    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "a_position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        scaleHandle = GLES20.glGetUniformLocation(program, "u_scale");
        textureHandle = GLES20.glGetUniformLocation(program, "u_texture");
        // This clear colour is what the bars around the image show.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    public void updateTextureSize(int texWidth, int texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        computeScale();
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // The viewport follows the surface size, so clip space maps onto the whole view.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        computeScale();
    }

    /** Clears the view and draws the texture texId. */
    public void renderTexture(int texId) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // The sampler reads texture unit 0, the unit made active and given texId just above.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform2f(scaleHandle, scaleX, scaleY);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Four vertices drawn as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Shrinks the quad on the axis where the view is relatively longer than the image. */
    private void computeScale() {
        scaleX = 1f;
        scaleY = 1f;
        // Until all four sizes are positive the texture stretches over the whole view, and no
        // division by zero can happen.
        if (texWidth <= 0 || texHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float texAspect = (float) texWidth / texHeight;
        float viewAspect = (float) viewWidth / viewHeight;
        // A 640x480 image (aspect 1.33) in a 1080x1920 view (0.5625) takes the else branch: scaleY
        // = 0.5625 / 1.333 = 0.42, so the image fills the width and 42% of the height. In a
        // 1920x1080 view (1.78), scaleX = 1.333 / 1.778 = 0.75.
        if (viewAspect > texAspect) {
            scaleX = texAspect / viewAspect;
        } else {
            scaleY = viewAspect / texAspect;
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        // Four bytes per float; position(0) rewinds the buffer after put, so GL reads from the
        // first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
