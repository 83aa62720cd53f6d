// Stand-in for the device's OpenGL ES 2.0 driver, on the Robolectric class path only (a device has
// the real one). It answers what libGDX asks as a working driver would: fresh ids from the gen and
// create calls and the location queries, shaders that compile and programs that link (with no
// active attributes or uniforms to list), sane limits, no error and empty strings. It draws nothing.
package name.gmail.nsomlai.wordplay.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInGL20 {

    public static GL20 create() {
        final AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(StandInGL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location")) {
                        if (type == int.class) {
                            return ids.incrementAndGet();
                        }
                        IntBuffer buffer = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            buffer.put(buffer.position() + i, ids.incrementAndGet());
                        }
                        return null;
                    }
                    if (name.startsWith("glGet") && args != null && args[args.length - 1] instanceof IntBuffer) {
                        IntBuffer buffer = (IntBuffer) args[args.length - 1];
                        buffer.put(buffer.position(), answer((Integer) args[args.length - 2]));
                        return null;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null;
                });
    }

    private static int answer(int pname) {
        switch (pname) {
            case GL20.GL_COMPILE_STATUS:
            case GL20.GL_LINK_STATUS:
                return GL20.GL_TRUE;
            case GL20.GL_MAX_TEXTURE_SIZE:
                return 4096;
            case GL20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_VERTEX_ATTRIBS:
                return 16;
            default:
                return 0;
        }
    }
}
