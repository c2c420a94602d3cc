/*
 * Host stand-in for how a device shows an activity's managed dialogs, for runs under
 * Robolectric: a device makes a new dialog's views before onPrepareDialog, where Robolectric
 * does not, so a new dialog is made here first, and Robolectric then prepares and shows it. Every
 * run gets it through robolectric.properties.
 */
package com.brivenex.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.Map;

@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	@SuppressWarnings("unchecked")
	protected boolean showDialog(int id, Bundle bundle) {
		if (getDialogById(id) == null) {
			Dialog dialog = reflector(DialogMaker.class, activity).onCreateDialog(id, bundle);
			if (dialog == null) {
				return false;
			}
			dialog.create();
			try {
				Field dialogs = ShadowActivity.class.getDeclaredField("dialogForId");
				dialogs.setAccessible(true);
				((Map<Integer, Dialog>) dialogs.get(this)).put(id, dialog);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return super.showDialog(id, bundle);
	}

	@ForType(Activity.class)
	interface DialogMaker {
		Dialog onCreateDialog(int id, Bundle bundle);
	}
}
