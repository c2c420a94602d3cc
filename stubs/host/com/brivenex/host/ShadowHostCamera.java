/*
 * Host stand-in for the device's camera, for runs under Robolectric: the opened camera's
 * parameters list the white balance values a device's camera lists, with auto current, where
 * Robolectric's camera lists none. Every run gets it through robolectric.properties.
 */
package com.brivenex.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (parameters.getSupportedWhiteBalance() == null) {
			// This is a fixed list, whereas a device's camera lists the values its hardware
			// supports.
			parameters.set("whitebalance-values", "auto,incandescent,daylight,fluorescent,cloudy-daylight");
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}
		return parameters;
	}
}
