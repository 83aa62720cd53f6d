// Stand-in for a device's GL surface and its render thread, on the Robolectric class path only (a
// device has the real ones). Robolectric never creates the surface, so GLSurfaceView's own thread
// would wait for ever. This shadow runs what that thread does for libGDX's AndroidGraphics: once
// the view is laid out it hands over the GL ES 2.0 stand-in, reports the surface created and its
// size (which creates the game), then draws a frame about 60 times a second, running queued events
// first, until the activity is destroyed.
package name.gmail.nsomlai.wordplay.device;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewThread extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
    private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private volatile boolean renderRequested;

    private static final GL10 GL10_STAND_IN = (GL10) Proxy.newProxyInstance(
            ShadowGLSurfaceViewThread.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);

    @Implementation
    protected void setRenderer(final GLSurfaceView.Renderer renderer) {
        Thread thread = new Thread(() -> run(renderer), "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        events.add(r);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        renderRequested = true;
    }

    private void run(GLSurfaceView.Renderer renderer) {
        Activity activity = (Activity) view.getContext();
        try {
            while (view.getWidth() == 0) {
                if (activity.isDestroyed()) {
                    return;
                }
                Thread.sleep(10);
            }
            ((AndroidGraphics) renderer).setGL20(StandInGL20.create());
            renderer.onSurfaceCreated(GL10_STAND_IN, null);
            renderer.onSurfaceChanged(GL10_STAND_IN, view.getWidth(), view.getHeight());
            while (!activity.isDestroyed()) {
                for (Runnable event = events.poll(); event != null; event = events.poll()) {
                    event.run();
                }
                if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
                    renderRequested = false;
                    renderer.onDrawFrame(GL10_STAND_IN);
                }
                Thread.sleep(16);
            }
        } catch (InterruptedException e) {
            // the thread ends
        }
    }
}
