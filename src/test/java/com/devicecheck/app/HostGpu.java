package com.devicecheck.app;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part for GL surfaces: Robolectric has no GPU, so no GLSurfaceView ever gets a surface.
 * This plays the system's GL thread once for each GLSurfaceView on screen, calling its renderer's
 * onSurfaceCreated on a thread of its own with a plain stand-in GL10 that names the host as its GPU.
 */
public final class HostGpu {
    public static final String VENDOR = "Robolectric host";
    public static final String RENDERER = "Host GPU stand-in";

    /**
     * The set is weak, so views of finished activities can still be collected. Each view's
     * renderer runs at most once, however often createSurfaces is called.
     */
    private static final Set<GLSurfaceView> created = Collections.newSetFromMap(new WeakHashMap<>());

    /** Creates the surfaces not yet created in the activity's views; returns once their renderers ran. */
    public static void createSurfaces(Activity activity) throws InterruptedException {
        createIn(activity.getWindow().getDecorView());
    }

    private static void createIn(View view) throws InterruptedException {
        // A view seen before is skipped, but its children are still walked.
        if (view instanceof GLSurfaceView && created.add((GLSurfaceView) view)) {
            GLSurfaceView.Renderer renderer = renderer((GLSurfaceView) view);
            if (renderer != null) {
                // The renderer runs on its own thread, as the system's GL thread does. The join
                // makes the caller wait for it and see what it did.
                Thread gl = new Thread(() -> renderer.onSurfaceCreated(gl(), null), "GLThread stand-in");
                gl.start();
                gl.join();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createIn(group.getChildAt(i));
            }
        }
    }

    private static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
        try {
            // mRenderer is GLSurfaceView's private field. If it is missing, the view is left
            // without a surface and no error is raised.
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            return (GLSurfaceView.Renderer) field.get(view);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** A GL10 that answers glGetString and does nothing for the rest. */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) {
                        int name = (Integer) args[0];
                        // Any other name gets an empty string.
                        return name == GL10.GL_VENDOR ? VENDOR : name == GL10.GL_RENDERER ? RENDERER
                                : name == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
                    }
                    Class<?> type = method.getReturnType();
                    // A void call ignores the result. Boolean and int calls need false and 0,
                    // because null cannot unbox to a primitive.
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
    }
}
