/*
 * Records the device's OpenGL details. The constructor checks the ES version the device declares.
 * When the surface is first created, the renderer reads the vendor and renderer strings and stores
 * them, with a version label and an ES 2.0 flag, in GlInfoStore. Drawing only clears the buffers.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class InfoRenderer implements GLSurfaceView.Renderer {
    /**
     * Written once in the constructor and read later on the GL thread in onSurfaceCreated.
     */
    private boolean supportsGles2 = false;

    public InfoRenderer(Context context) {
        // 0x20000 is the encoded value for OpenGL ES 2.0
        if ((((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion >= 131072)) {
            supportsGles2 = true;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            gl.glDisable(GL10.GL_DITHER);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                    GL10.GL_FASTEST);

            gl.glClearColor(0, 0, 0, 0);
            String vendor = gl.glGetString(GL10.GL_VENDOR);
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            AppLogger.log("InfoRenderer-GLInfo", "GLInfo-vendor=" + vendor + "   renderer=" + renderer);

            GlInfoStore.setVendor(vendor);
            GlInfoStore.setRenderer(renderer);

            // With ES 2.0 declared, the stored label is a fixed string; otherwise it is whatever
            // GL_VERSION reports for this context.
            if (supportsGles2) {
                GlInfoStore.setGles2Supported(true);
                GlInfoStore.setGlVersion("OpenGL ES 2.0");
            } else {
                GlInfoStore.setGles2Supported(false);
                GlInfoStore.setGlVersion(gl.glGetString(GL10.GL_VERSION));
            }
        } catch (Exception e) {
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // On every resize the viewport is reset to cover the whole surface.
        gl.glViewport(0, 0, width, height);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }
}
