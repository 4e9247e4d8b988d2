/*
 * Implements a GLSurfaceView renderer that clears to ScreenColorController's current colour, then
 * draws the luminance plane of the last frame given to updateFrame as a full-screen grey quad.
 * Frames are copied into frameBuffer under the object's lock, and onDrawFrame reads them under the
 * same lock. onSurfaceCreated makes two textures, builds the shader program and wraps the first
 * texture in a SurfaceTexture that it hands to renderCallback. onSurfaceChanged shares the view
 * size with LayoutMetrics, and release must run on the GL thread.
 */
package com.megvii.lv5;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.megvii.lv5.sdk.view.CameraGLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the detection screen's preview: the screen colour (ScreenColorController) behind the last
 * camera frame pushed to it (its luminance). On creation it makes the SurfaceTexture the camera
 * previews into and hands it to the render callback.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {
    /** Told when the renderer's SurfaceTexture exists. */
    public interface Callback {
        void onSurfaceReady(SurfaceTexture surfaceTexture);
    }

    /**
     * The default vertex shader passes positions through and moves texture coordinates by
     * uTransform, the matrix that updateFrame stores.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uTransform;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTransform * aTexCoord).xy;\n"
            + "}\n";
    /**
     * The default fragment shader reads the red channel, which holds the luminance byte when the
     * texture is uploaded as GL_LUMINANCE, and paints it as grey.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  float y = texture2D(uTexture, vTexCoord).r;\n"
            + "  gl_FragColor = vec4(y, y, y, 1.0);\n"
            + "}\n";
    /**
     * Interleaved x, y, u, v for four vertices drawn as a triangle strip. The bottom-left screen
     * corner (-1,-1) takes texture (0,1), so the image's first row lands at the top.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public SurfaceTexture surfaceTexture;
    public byte[] frameBuffer;
    public int frameWidth;
    public int frameHeight;
    public CameraGLSurfaceView.RenderListener renderListener;
    /** Point of the preview the user tapped (0..1 each), for the camera's focus area. */
    public float focusX;
    public float focusY;
    public final Callback renderCallback;
    public final CameraCallback cameraCallback;

    private final String vertexShader;
    private final String fragmentShader;
    private final float[] transform = new float[16];
    private final FloatBuffer quad;
    private int program;
    private int cameraTexture;
    private int frameTexture;

    /** Shaders null for the built-in ones (luminance of an NV21 frame). */
    public CameraRenderer(String vertexShader, String fragmentShader, Callback renderCallback, CameraCallback cameraCallback) {
        this.vertexShader = vertexShader == null ? VERTEX_SHADER : vertexShader;
        this.fragmentShader = fragmentShader == null ? FRAGMENT_SHADER : fragmentShader;
        this.renderCallback = renderCallback;
        this.cameraCallback = cameraCallback;
        Matrix.setIdentityM(transform, 0);
        // glVertexAttribPointer needs a direct buffer in native order. Four floats of four bytes
        // each make the 16-byte stride used when drawing.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /** Takes a frame to draw (NV21, width x height) with its texture transform (null: as it is). */
    public synchronized void updateFrame(byte[] data, int width, int height, float[] textureTransform) {
        // The buffer is reused and only replaced when a larger frame arrives, so frames of a
        // steady size cause no allocation.
        if (frameBuffer == null || frameBuffer.length < data.length) {
            frameBuffer = new byte[data.length];
        }
        System.arraycopy(data, 0, frameBuffer, 0, data.length);
        frameWidth = width;
        frameHeight = height;
        // A null transform resets the matrix to identity rather than keeping the previous frame's
        // matrix.
        if (textureTransform == null) {
            Matrix.setIdentityM(transform, 0);
        } else {
            System.arraycopy(textureTransform, 0, transform, 0, 16);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // cameraTexture becomes the external texture behind the SurfaceTexture; frameTexture is
        // the 2D texture that pushed frames are uploaded to.
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        frameTexture = textures[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // These parameters apply to the bound 2D frame texture only. In GLES 2.0, clamping with no
        // mipmaps allows widths that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = link(vertexShader, fragmentShader);
        // Created after the textures exist, then handed to renderCallback, which can point the
        // camera preview at it.
        surfaceTexture = new SurfaceTexture(cameraTexture);
        if (renderCallback != null) {
            renderCallback.onSurfaceReady(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Passes the view's pixel size to LayoutMetrics on every size change.
        LayoutMetrics.INSTANCE.update(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // The clear happens before the frame check, so until the first frame arrives the screen
        // shows only the colour.
        float[] color = ScreenColorController.INSTANCE.currentColor();
        GLES20.glClearColor(color[0], color[1], color[2], color[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (frameWidth == 0 || frameHeight == 0 || frameBuffer == null) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            // Alignment 1 is set because rows are frameWidth bytes long, which need not be a
            // multiple of 4.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            // Only the first width x height bytes, the Y plane of NV21, are uploaded. For 640x480
            // that is 307200 of the 460800-byte frame, so the chroma part is never drawn.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, frameWidth, frameHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frameBuffer, 0, frameWidth * frameHeight));
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTransform"), 1, false, transform, 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        }
        // Attribute setup runs outside the lock, since it touches only the program and the quad.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // A stride of 16 bytes steps over one vertex; starting at float 0 reads positions, and
        // starting at float 2 reads texture coordinates.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Frees the GL objects (on the GL thread). */
    public void release() {
        // Each handle is zeroed after deleting, so a second call does not delete the program
        // again; glDeleteTextures ignores names of 0.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteTextures(2, new int[]{cameraTexture, frameTexture}, 0);
        cameraTexture = 0;
        frameTexture = 0;
    }

    /**
     * Compiles both sources, attaches them to a new program, links it and returns the program's
     * handle.
     */
    private static int link(String vertexSource, String fragmentSource) {
        int linked = GLES20.glCreateProgram();
        GLES20.glAttachShader(linked, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(linked, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(linked);
        return linked;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
