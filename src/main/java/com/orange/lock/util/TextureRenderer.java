package com.orange.lock.util;

/**
 * What ImageRender, which nothing constructs, needs of its texture renderer to compile.
 */
public class TextureRenderer {

    public void init() {
    }

    public void updateTextureSize(int texWidth, int texHeight) {
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
    }

    public void renderTexture(int texId) {
    }
}
