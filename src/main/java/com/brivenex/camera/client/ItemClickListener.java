/*
 * Maps a tapped row of CameraPreviewChange's settings list to a dialog or a screen, using the
 * row's stored id rather than its position.
 */
package com.brivenex.camera.client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivenex.AboutActivity;
import com.brivenex.FAQActivity;

import java.util.Map;

/**
 * A row of the camera settings, by its "id": 0 reset, 1 and 2 password, 3 video quality, 4 white
 * balance, 7 FAQ, 8 About.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final CameraPreviewChange activity;

	public ItemClickListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The action depends on the id in the row's map, not on where the row sits. Ids not
		// listed, such as 5 or 6, do nothing.
		int id = (Integer) ((Map) activity.items.get(position)).get("id");
		switch (id) {
		case 0:
			activity.showDialog(0);
			break;
		case 1:
		// Both password rows open the same dialog 2.
		case 2:
			activity.showDialog(2);
			break;
		case 3:
			activity.showDialog(3);
			break;
		case 4:
			activity.showDialog(4);
			break;
		case 7:
			activity.startActivity(new Intent(activity, FAQActivity.class));
			break;
		case 8:
			activity.startActivity(new Intent(activity, AboutActivity.class));
			break;
		}
	}
}
