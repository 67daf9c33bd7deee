// Stand-in for the Android activity that hosts the MIDlet on phones. Here MicroEmulator hosts it,
// and the screen size comes from MicroEmulator's device; this only keeps the sizes the MIDlet
// declares.
package inlogic.android.app;

import java.util.Vector;

public class InlogicMidletActivity {
	public static Vector supportedResolutions = new Vector();

	public static void addSupportedResolution(int width, int height) {
		supportedResolutions.addElement(new int[] { width, height });
	}
}
