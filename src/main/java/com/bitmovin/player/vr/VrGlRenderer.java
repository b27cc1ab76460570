/*
 * Renders equirectangular video from a GLSurfaceView. On the GL thread, onSurfaceCreated compiles
 * the shaders, builds the sphere mesh and the external video texture, and hands that texture's
 * SurfaceTexture to the callback. onSurfaceChanged records the surface size. onDrawFrame takes the
 * newest frame, reads the viewing direction and the stereo flag from the player, and draws the
 * sphere once per eye. The player reference is read on every frame, so setPlayerApi takes effect
 * on the next draw.
 */
package com.bitmovin.player.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.gl.ShaderUniform;
import com.bitmovin.player.vr.gl.VideoTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws 360° video: the video texture on the inside of a sphere, seen from its centre in the
 * player's viewing direction.
 */
public class VrGlRenderer implements GLSurfaceView.Renderer, VrRenderer {
    /**
     * Mesh resolution is 32 latitude bands of 64 quads each, which gives 32 × 65 × 2 = 4160
     * vertices.
     */
    private static final int RINGS = 32;
    private static final int SEGMENTS = 64;
    /**
     * uMvp places sphere points on screen; uTexture is the SurfaceTexture's transform, applied to
     * the equirectangular coordinates before sampling.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
            + "uniform mat4 uTexture;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvp * aPosition;\n"
            + "  vTexCoord = (uTexture * aTexCoord).xy;\n"
            + "}\n";
    /**
     * The external OES sampler is required to read the frames a SurfaceTexture receives.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uVideo;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uVideo, vTexCoord);\n"
            + "}\n";

    private PlayerAPI playerApi;
    private SurfaceTextureCallback surfaceTextureCallback;
    private VideoTexture videoTexture;
    private int program;
    private ShaderUniform mvpUniform;
    private ShaderUniform textureUniform;
    private FloatBuffer positions;
    private FloatBuffer texCoords;
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] mvp = new float[16];
    private final float[] textureMatrix = new float[16];
    private int width;
    private int height;

    public VrGlRenderer(PlayerAPI playerApi) {
        this.playerApi = playerApi;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
    }

    /**
     * Must be set before the surface is created, because the callback is told only in
     * onSurfaceCreated; each time the GL context is recreated, it is told again with a new
     * texture.
     */
    public void setSurfaceTextureCallback(SurfaceTextureCallback surfaceTextureCallback) {
        this.surfaceTextureCallback = surfaceTextureCallback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The uniforms look up their locations in this program, so the program has to exist first.
        program = createProgram();
        mvpUniform = new ShaderUniform("uMvp", ShaderUniform.UniformType.UMatrix4fv, program);
        textureUniform = new ShaderUniform("uTexture", ShaderUniform.UniformType.UMatrix4fv, program);
        buildSphere();
        videoTexture = new VideoTexture();
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onSurfaceTextureAvailable(videoTexture.getSurfaceTexture());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Until onSurfaceCreated has run there is no texture, so frames stay cleared.
        if (videoTexture == null) {
            return;
        }
        // updateFrame is called only when VideoTexture reports a new frame; otherwise the previous
        // image is drawn again.
        if (videoTexture.isFrameAvailable()) {
            videoTexture.updateFrame();
        }
        ViewingDirection direction = playerApi != null ? playerApi.getViewingDirection() : null;
        // rotateM multiplies on the right, so view = roll · pitch · yaw, and each vertex is turned
        // by yaw first, then pitch, then roll, all in degrees. With no player or no direction, the
        // view stays identity.
        Matrix.setIdentityM(view, 0);
        if (direction != null) {
            Matrix.rotateM(view, 0, (float) direction.getRoll(), 0, 0, 1);
            Matrix.rotateM(view, 0, (float) direction.getPitch(), 1, 0, 0);
            Matrix.rotateM(view, 0, (float) direction.getYaw(), 0, 1, 0);
        }
        // In stereo each eye sees the sphere in its own half of the surface.
        int eyes = playerApi != null && playerApi.isStereo() ? 2 : 1;
        // Uses a vertical field of view of 90° and the aspect ratio of one eye's area. A height of
        // 0, as before onSurfaceChanged, would divide by zero, so 1 is used instead. Example: 1920
        // × 1080 in stereo gives 960 / 1080 ≈ 0.89. The unit sphere lies between the 0.1 and 10
        // clip planes.
        Matrix.perspectiveM(projection, 0, 90, height == 0 ? 1 : (float) width / eyes / height, 0.1f, 10);
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);
        videoTexture.getSurfaceTexture().getTransformMatrix(textureMatrix);

        GLES20.glUseProgram(program);
        mvpUniform.setValues(mvp);
        textureUniform.setValues(textureMatrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture.getTextureId());
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        for (int eye = 0; eye < eyes; eye++) {
            // The split uses integer division: with a width of 1081, the eyes get x = 0 and x =
            // 540, each 540 wide, which leaves one column unused.
            GLES20.glViewport(eye * width / eyes, 0, width / eyes, height);
            for (int ring = 0; ring < RINGS; ring++) {
                // Each ring is its own strip: ring r starts at vertex r × 130 and has 130
                // vertices, so strips never join across rings.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, ring * (SEGMENTS + 1) * 2, (SEGMENTS + 1) * 2);
            }
        }
    }

    /** Triangle strips, ring by ring, of a unit sphere with equirectangular texture coordinates. */
    private void buildSphere() {
        // Each segment boundary has two vertices, one on each edge of the ring, and there are
        // SEGMENTS + 1 boundaries so that the last column closes the ring.
        float[] xyz = new float[RINGS * (SEGMENTS + 1) * 2 * 3];
        float[] uv = new float[RINGS * (SEGMENTS + 1) * 2 * 2];
        int p = 0;
        int t = 0;
        for (int ring = 0; ring < RINGS; ring++) {
            for (int segment = 0; segment <= SEGMENTS; segment++) {
                for (int edge = 0; edge < 2; edge++) {
                    // v runs from 0 at the top pole (polar 0, y = 1) to 1 at the bottom (y = −1),
                    // and u runs once around. Example: ring 0, segment 0, edge 0 gives position
                    // (0, 1, 0) with uv (0, 0).
                    float v = (float) (ring + edge) / RINGS;
                    float u = (float) segment / SEGMENTS;
                    double polar = Math.PI * v;
                    double azimuth = 2 * Math.PI * u;
                    xyz[p++] = (float) (Math.sin(polar) * Math.sin(azimuth));
                    xyz[p++] = (float) Math.cos(polar);
                    xyz[p++] = (float) (Math.sin(polar) * Math.cos(azimuth));
                    // At the last boundary u reaches 1 while the position equals the one at u = 0,
                    // so the texture wraps fully instead of jumping back across the seam.
                    uv[t++] = u;
                    uv[t++] = v;
                }
            }
        }
        positions = buffer(xyz);
        texCoords = buffer(uv);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL reads the data through a native pointer, so the buffer is direct and uses native byte
        // order, at 4 bytes per float; it is rewound after put so that reading starts at the first
        // value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
