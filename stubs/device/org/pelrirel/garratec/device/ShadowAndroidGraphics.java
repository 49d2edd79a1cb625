package org.pelrirel.garratec.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's GPU check: there is no EGL here, so libGDX's question whether
 * OpenGL ES 2.0 is there is answered yes, and Device hands in StubGL's GL20.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
