// Stand-in for the phone's key layer: a MicroEmulator device whose Canvas.getGameAction answers
// with the phone's D-pad codes (19 up, 20 down, 21 left, 22 right, 23 centre), as the Android
// layer does. Named by phone/device.xml.
package phone;

import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

public class PhoneDevice extends J2SEDevice {
	private final InputMethod inputMethod = new J2SEInputMethod() {
		public int getGameAction(int keyCode) {
			if (keyCode >= 19 && keyCode <= 23)
				return keyCode;
			return super.getGameAction(keyCode);
		}
	};

	public InputMethod getInputMethod() {
		return inputMethod;
	}
}
