/*
 * Shows device facts on one screen: the API level, a CPU frequency token read from /proc/cpuinfo,
 * and camera preview formats, fps range and sizes handed in as intent extras. onCreate does all of
 * the work once. It reads the three extras, fills each TextView in turn, turns format codes into
 * names through convertPreviewFormats and puts each preview size on its own line.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivenex.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends Activity {
	private final static String TAG = DeviceInfo.class.getSimpleName();
	private TextView apiLevelView;
	private TextView cpuFrequencyView;
	private TextView previewSizesView;
	private TextView previewFormatView;
	private TextView previewFpsView;
	private String previewSizeList;
	private String previewFormatList;
	private String previewFpsRange;
	private final List<String> previewSizeEntries = new ArrayList<String>();
	private final List<String> previewFormatEntries = new ArrayList<String>();
	private final ArrayList<Integer> previewFpsEntries = new ArrayList<Integer>();

	/**
	 * Takes the third whitespace-separated token of the second line. For example, "x : 998.40"
	 * gives "998.40". The token text is returned, not the parsed number, and on IOException, or a
	 * line not laid out that way, whatever was read so far is returned, possibly null.
	 */
	private static String readCpuFrequency() {
		String frequency = null;
		try (FileReader fr = new FileReader("/proc/cpuinfo");
				BufferedReader reader = new BufferedReader(fr, 8192)) {
			// The first line is read and skipped; the token comes from the second line.
			String line = reader.readLine();
			frequency = reader.readLine();
			String[] tokens = frequency.split("\\s+");
			frequency = tokens[2];
			int freq = Float.valueOf(frequency).intValue();
			// If the token truncates to 0 or 1, for example "1.5", the third line's token becomes
			// the answer instead.
			if (freq == 0 || freq == 1) {
				line = reader.readLine();
				tokens = line.split("\\s+");
				frequency = tokens[2];

			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
		return frequency;
	}

	/**
	 * Maps a ';'-separated list of ImageFormat codes to names, so "17;256" gives "NV21; JPEG; ".
	 * When there is more than one item, every item, the last included, is followed by "; ", and a
	 * code outside the switch adds only that separator. A null input gives null, and an item that
	 * is not a number throws NumberFormatException.
	 */
	private static String convertPreviewFormats(String previewFormatList) {
		String previewFormats = null;
		if (previewFormatList != null) {
			String[] previewFormatItems = previewFormatList.split(";");
			int noOfItems = previewFormatItems.length;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < previewFormatItems.length; i++) {
				switch (Integer.valueOf(previewFormatItems[i])) {
				case ImageFormat.JPEG:
					sb.append("JPEG");
					break;
				case ImageFormat.YUY2:
					sb.append("YUV2");
					break;
				case ImageFormat.NV16:
					sb.append("NV16");
					break;
				case ImageFormat.NV21:
					sb.append("NV21");
					break;
				case ImageFormat.RGB_565:
					sb.append("RGB_565");
					break;
				default:
					break;
				}
				if (1 < noOfItems) {
					sb.append("; ");
				}
			}
			previewFormats = sb.toString();
		}
		return previewFormats;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);

		// Each extra is read by its key, and a missing key gives null. Both convertPreviewFormats
		// and the size split below accept null.
		Bundle extras = getIntent().getExtras();
		previewSizeList = extras.getString("preview_size_list");
		previewFormatList = extras.getString("preview_format_list");
		previewFpsRange = extras.getString("preview_fps_range");

		apiLevelView = (TextView) findViewById(R.id.apilevelvalue);
		String apiLevel = Build.VERSION.SDK_INT + "";
		apiLevelView.setText(apiLevel);

		cpuFrequencyView = (TextView) findViewById(R.id.cpufrequencyvalue);
		String cpuFreq = readCpuFrequency();
		cpuFrequencyView.setText(cpuFreq);

		previewFormatView = (TextView) findViewById(R.id.preview_format_list);
		String previewFormats = convertPreviewFormats(previewFormatList);
		previewFormatView.setText(previewFormats);

		previewFpsView = (TextView) findViewById(R.id.preview_fps_range);
		previewFpsView.setText(previewFpsRange);

		previewSizesView = (TextView) findViewById(R.id.preview_sizes_list);
		// Each ';'-separated size goes on its own line, so "640x480;320x240" becomes two lines,
		// each ending in a newline. A null list leaves the view empty.
		String[] size_list = (previewSizeList == null) ? null : previewSizeList
				.split(";");
		StringBuffer sb = new StringBuffer();
		if (size_list != null) {
			for (String seg : size_list) {
				sb.append(seg);
				sb.append("\n");
			}
		}
		previewSizesView.setText(sb.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with result code 2 for the caller and consumes the key.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			setResult(2, null);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
