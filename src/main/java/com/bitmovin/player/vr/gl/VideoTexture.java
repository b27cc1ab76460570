package com.bitmovin.player.vr.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

/**
 * A video texture to which the video frames are rendered.
 */
public class VideoTexture implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Name of the GL texture object that the SurfaceTexture streams frames into.
     */
    private  int textureId;
    protected float[] transformMatrix = new float[16];
    private SurfaceTexture surfaceTexture;

    /**
     * Set by onFrameAvailable and cleared by updateFrame, so it reads true only while a new frame
     * is waiting to be latched.
     */
    private boolean frameAvailable;

    /**
     * Create a new (empty) video texture.
     */
    public VideoTexture() {
        // Generate a texture to which the video can be rendered into
        IntBuffer textures = IntBuffer.allocate(1);
        GLES20.glGenTextures(1, textures);
        textureId = textures.get(0);

        // SurfaceTexture fills an external OES texture, so every parameter is set on that target
        // rather than GL_TEXTURE_2D. External textures have no mipmaps, so the minification filter
        // must be a non-mipmap mode such as GL_LINEAR.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Create a transform matrix for the video texture
        Matrix.setIdentityM(transformMatrix, 0);

        // Create a SurfaceTexture to render the video to
        surfaceTexture = new SurfaceTexture(textures.get(0));
        // Frame callbacks come from the video producer and may run off the GL thread; they only
        // set the flag.
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture () {
        return surfaceTexture;
    }

    public boolean isFrameAvailable() {
        return frameAvailable;
    }
    /**
     * Must run on the thread that owns this texture's GL context. The flag is cleared before
     * updateTexImage, so a frame arriving during the update sets it again and is picked up on the
     * next pass.
     */
    public void updateFrame () {
        // Update texture frame
        frameAvailable = false;
        surfaceTexture.updateTexImage();
        // The SurfaceTexture's matrix replaces the identity set in the constructor and is
        // refreshed on every latched frame.
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }
}
