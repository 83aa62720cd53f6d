// Stand-in for the device's EGL entry point, on the Robolectric class path only (a device has the
// real one). android-all's getEGL() builds the native EGL implementation, which fails on the host.
// This one answers as a device with one GL ES 2.0 config would: every call succeeds, the display
// has one config, and config attributes read as 8-bit colour with a 16-bit depth buffer.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        EGLConfig[] configs = (EGLConfig[]) args[2];
                        if (configs != null && configs.length > 0) {
                            configs[0] = CONFIG;
                        }
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib":
                        int attribute = (Integer) args[2];
                        ((int[]) args[3])[0] = attribute == EGL10.EGL_DEPTH_SIZE ? 16
                                : attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE
                                || attribute == EGL10.EGL_BLUE_SIZE ? 8 : 0;
                        return true;
                    case "eglGetDisplay":
                    case "eglGetCurrentDisplay":
                        return DISPLAY;
                    case "eglGetCurrentContext":
                    case "eglCreateContext":
                        return new com.google.android.gles_jni.EGLContextImpl(1);
                    case "eglGetError":
                        return EGL10.EGL_SUCCESS;
                    case "eglQueryString":
                        return "";
                    default:
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
