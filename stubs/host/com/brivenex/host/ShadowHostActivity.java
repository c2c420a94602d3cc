/*
 * Host stand-in for how a device shows an activity's managed dialogs, for runs under
 * Robolectric: as on a device, a dialog is made once per id (onCreateDialog, then its views),
 * onPrepareDialog runs before every show, and removeDialog dismisses a dialog that shows. Robolectric
 * alone prepares a dialog only when it makes it, before its views, and removes it without
 * dismissing it. Every run gets it through robolectric.properties.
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
		reflector(DialogMaker.class, activity).onPrepareDialog(id, getDialogById(id), bundle);
		return super.showDialog(id, bundle);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		if (getDialogById(id) != null) {
			getDialogById(id).dismiss();
		}
		super.removeDialog(id);
	}

	@ForType(Activity.class)
	interface DialogMaker {
		Dialog onCreateDialog(int id, Bundle bundle);

		void onPrepareDialog(int id, Dialog dialog, Bundle bundle);
	}
}
