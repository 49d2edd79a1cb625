package org.pelrirel.garratec.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: shaders compile and link, textures, buffers and meshes get ids, and nothing
 * is drawn.
 */
final class StubGL {

	private static final AtomicInteger ids = new AtomicInteger();

	private StubGL() {
	}

	static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					// Unlike real OpenGL, only compile and link status give 1, other status
					// queries 0, and glGetIntegerv 4096 for anything.
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						// Compile and link status are "done"; no attributes, uniforms or log.
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					} else if (name.equals("glGetIntegerv")) {
						((IntBuffer) args[1]).put(0, 4096);
					} else if (name.startsWith("glGen") && args != null) {
						IntBuffer buffer = (IntBuffer) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							buffer.put(buffer.position() + i, ids.incrementAndGet());
						}
					} else if (name.startsWith("glCreate") || name.startsWith("glGen")) {
						return ids.incrementAndGet();
					}
					// Other calls draw nothing, returning zero, false or empty.
					return defaultValue(method.getReturnType());
				});
	}

	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> defaultValue(method.getReturnType()));
	}

	private static Object defaultValue(Class<?> type) {
		if (type == String.class) {
			return "";
		} else if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == float.class) {
			return 0f;
		} else if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
