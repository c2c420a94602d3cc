/*
 * Runs the phone-side camera screen: it opens the device camera on a worker thread, binds its
 * preview to a SurfaceView, and adds a buffered preview callback while motion detection is on or
 * viewers are watching. onCreate loads settings from PasswordState into static fields (quality,
 * motion flags, preview size, white balance, pairing alias), and openCamera and setupViews read
 * them later, so onCreate must run before onStart calls setupViews. Other threads never touch
 * views directly; they send numbered messages to a UiHandler. Accepted sockets go to a
 * RequestThread, which can read length-prefixed packets through readPacket, and network state
 * changes either close the published connection or start a periodic status timer.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brivenex.AppSettings;
import com.brivenex.InstallationActivity;
import com.brivenex.R;
import com.brivenex.SelectModeActivity;
import com.brivenex.camera.CameraSession;
import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.PasswordState;
import com.brivenex.camera.connection.ViewerConnection;
import com.brivenex.network.NetworkStateListener;
import com.brivenex.network.NetworkStateReceiver;
import com.brivenex.discovery.CameraManager;
import com.brivenex.viewer.PasswordLoader;
import com.brivenex.web.BrowserViewerManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Camera, parameters, window and several settings are static, so helper classes and static methods
 * can reach them without a reference; instance points at the most recently created activity.
 */
public class CameraClient extends Activity implements SurfaceHolder.Callback, ConnectionListener,
		NetworkStateListener {
	private final int maxQuality = 100;

	/**
	 * One engine is shared by every activity instance; onCreate re-initialises it and result code
	 * 3 resets it.
	 */
	private static CameraEngine controller = new CameraEngine();

	private RelativeLayout cameraLayout = null;

	RelativeLayout blankLayout = null;

	/**
	 * openCamera fills this and cameraParameters; releaseCamera nulls only the camera, so
	 * cameraParameters keeps its last values after a release.
	 */
	public static Camera camera;

	public static Camera.Parameters cameraParameters;

	private final CameraErrorCallback errorCallback = new CameraErrorCallback();

	/**
	 * previewRunning stops startPreview from starting twice; paused is set in onPause and cleared
	 * in onResume.
	 */
	private boolean previewRunning, paused;

	/**
	 * Set to null when the network goes down or the activity is destroyed, which is what
	 * isDisconnected reports.
	 */
	CameraManager connection = CameraManager.getInstance();

	private SurfaceHolder surfaceHolder = null;

	private SurfaceView surfaceView;

	private Button switchPreviewButton;

	static String deviceName = null;

	/**
	 * -1 means no size is stored, 0 means onCreate has not yet run, and positive values come from
	 * a stored "WxH" string.
	 */
	static int previewWidth = 0, previewHeight = 0;

	private static int orientation = 0;

	/**
	 * openCamera calls length() on this, so it is read only after onCreate has assigned it.
	 */
	static String whiteBalanceSetting = null;

	String sessionId = null;

	int quality = 0;

	/**
	 * A value of 1 means enabled: motionDetection turns detection on, and motionMode selects
	 * recording on motion.
	 */
	byte motionDetection = 0, motionMode = 0;

	String accessCode = null, accessToken = null;

	private PowerManager powerManager;

	private PowerManager.WakeLock wakeLock;

	CameraServer clientListener;

	Timer timer = null;

	/**
	 * Read from the camera parameters in openCamera, before any stored settings are applied.
	 */
	static int previewFrameRate = 0;

	private final boolean ready = true;

	private AdView adView = null;

	private BrowserViewerManager viewerManager = null;

	public static CameraClient instance;

	static String pairingAlias = null;

	static Window window;

	static TextView fpsTextView = null, ipTextView = null;

	static boolean showAds = true;

	static Object lock = new Object();

	/**
	 * Records whether callback buffers are already queued, so a set of three is added only once
	 * per enable.
	 */
	static boolean previewCallbackEnabled = false;

	static boolean reconnecting = false;

	/**
	 * Set when a socket is closed through closeSocket or the activity is destroyed; clearClosed
	 * resets it.
	 */
	boolean closed;

	final Handler handler = new UiHandler(this);

	TextView messageText = null;

	int pendingState = 0;

	/**
	 * Registered in startServer and unregistered in onDestroy, where the call is wrapped because
	 * it may never have been registered.
	 */
	final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * 获取数据服务
	 * 
	 * @return CameraEngine
	 */
	public static CameraEngine getController() {
		return controller;
	}

	public static CameraClient getInstance() {
		return instance;
	}

	/** The camera is no longer published since the network was lost. */
	public final boolean isDisconnected() {
		return connection == null;
	}

	public final boolean isDetectingMotion() {
		return 1 == motionDetection;
	}

	public static void setReconnecting(boolean reconnecting) {
		CameraClient.reconnecting = reconnecting;
	}

	/**
	 * Any failure releases the camera before rethrowing as an unchecked exception, so after a
	 * throw the camera field is null.
	 */
	private void bindPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (Throwable e) {
			releaseCamera();
			throw new RuntimeException("setPreviewDisplay failed", e);
		}
	}

	/**
	 * Starts the listener, publishes DeviceType with an empty BatteryLevel under deviceName, then
	 * registers for the sticky battery broadcast, which delivers the current state right away.
	 */
	static void startServer(CameraClient client) {
		client.clientListener.start(client);
		HashMap map = new HashMap<>();
		map.put("DeviceType", "Android");
		map.put("BatteryLevel", "");
		if (client.connection != null) {
			client.connection.updateProperties(deviceName, map);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		client.registerReceiver(client.batteryReceiver, filter);
	}

	static void closeSocket(CameraClient client, Socket socket) {
		if (socket != null) {
			try {
				// The flag is set before close is called, so it stays set even if close throws.
				client.closed = true;
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static void writePacket(Packet packet, OutputStream stream) {
		packet.writeTo(stream);
	}

	/**
	 * Buffers are queued only when the callback goes from disabled to enabled, so repeated enables
	 * do not pile up extra buffers; disabling clears the flag, so the next enable queues three
	 * fresh ones. Any exception is printed and swallowed.
	 */
	public static void setPreviewCallback(boolean enabled) {
		try {
			if (camera != null) {
				if (enabled) {
					if (!previewCallbackEnabled) {
						previewCallbackEnabled = true;
						addPreviewBuffers();
					}
					camera.setPreviewCallbackWithBuffer(FramePreviewCallback.getInstance(instance));
				} else {
					previewCallbackEnabled = false;
					camera.setPreviewCallbackWithBuffer(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static byte[] receivePacket(InputStream is) {
		return readPacket(is);
	}

	/**
	 * Prefixes the text with the new_feature string and a line break, and sends it as message
	 * 2011.
	 */
	private void showMessage(String msg) {
		Message message = handler.obtainMessage();
		message.obj = getString(R.string.new_feature) + "\r\n" + msg;
		message.what = 2011;
		handler.sendMessage(message);
	}

	static void showFps(boolean visible) {
		if (fpsTextView != null) {
			if (visible) {
				fpsTextView.setVisibility(View.VISIBLE);
			} else {
				fpsTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 读取数据包
	 * 
	 * @param is
	 *            InputStream
	 * @return byte[] 数据
	 */
	private static byte[] readPacket(InputStream is) {
		// Reads one packet: a first byte that is kept as is, a 4-byte big-endian body length, then
		// the body. For example, length bytes 00 00 01 02 give 258, read as 256 then 2 bytes, and
		// the result is 263 bytes because the five header bytes are included. Any exception,
		// including early end of stream, is printed and makes the method return null.
		byte[] data = null;

		ByteArrayOutputStream baos = null;
		byte[] readBuffer = new byte[256];
		int readed = 0;
		int size = 0;
		try {
			baos = new ByteArrayOutputStream();
			int temp = 0;
			temp = is.read();
			baos.write(temp);

			// 4 bytes reprensented the body length
			temp = is.read();
			baos.write(temp);
			// Each length byte is masked to 0..255 and shifted into place, most significant first.
			size |= (temp & 0xFF) << 24;

			temp = is.read();
			baos.write(temp);
			size |= (temp & 0xFF) << 16;

			temp = is.read();
			baos.write(temp);
			size |= (temp & 0xFF) << 8;

			temp = is.read();
			baos.write(temp);
			size |= (temp & 0xFF);
			// A stream that ended anywhere in the header reads -1 here as well.
			if (temp < 0) {
				throw new EOFException("stream ended before packet header was complete");
			}

			// A zero length, or one whose top bit is set so that size is negative, skips the loop
			// and returns only the five header bytes.
			while (size > 0) {
				// Capping each read at the remaining length keeps bytes of the next packet in the
				// stream.
				readed = is.read(readBuffer, 0, Math.min(size, readBuffer.length));
				if (readed < 0) {
					throw new EOFException("stream ended before packet body was complete");
				}
				// A read that returns zero bytes simply loops and tries again.
				if (readed != 0) {
					baos.write(readBuffer, 0, readed);
					size -= readed;
				}
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				baos = null;
			}
		}

		return data;
	}

	static void setQuality(int quality) {
		controller.setQuality(quality);

	}

	/**
	 * Both capability checks return false until openCamera has filled cameraParameters.
	 */
	public static boolean supportsAutoFocus() {
		return cameraParameters == null ? false : cameraParameters
				.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_AUTO);
	}

	public static boolean supportsNightMode() {
		return cameraParameters == null ? false : cameraParameters
				.getSupportedSceneModes().contains(
						Camera.Parameters.SCENE_MODE_NIGHT);
	}

	/**
	 * Sets window brightness to 40%; onPause writes -1 back, which returns brightness to the
	 * system setting.
	 */
	static void dimScreen() {
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = 0.4F;
		window.setAttributes(params);
	}

	static void clearClosed(CameraClient client) {
		client.closed = false;
	}

	/**
	 * 释放相机资源
	 * 
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewRunning = false;
		}

	}

	/**
	 * Buffer size is width * height * bits per pixel / 8; for example, a 640x480 preview in a
	 * 12-bit format such as NV21 gives 460800 bytes. Three buffers let the camera fill one while
	 * others are still being processed.
	 */
	static void addPreviewBuffers() {
		try {
			final int bufferSize = cameraParameters.getPreviewSize().width
					* cameraParameters.getPreviewSize().height
					* ImageFormat.getBitsPerPixel(cameraParameters
							.getPreviewFormat()) / 8;

			byte[] mCallbackBuffer = new byte[bufferSize];
			byte[] mCallbackBuffer2 = new byte[bufferSize];
			byte[] mCallbackBuffer3 = new byte[bufferSize];
			camera.addCallbackBuffer(mCallbackBuffer);
			camera.addCallbackBuffer(mCallbackBuffer2);
			camera.addCallbackBuffer(mCallbackBuffer3);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing while paused, finishing, without a surface, or already running. A bind failure
	 * is only printed here; it has already released the camera, so the null check below skips the
	 * rest.
	 */
	final void startPreview() {
		if (!paused && !isFinishing() && surfaceHolder != null
				&& !previewRunning) {
				try {
					bindPreviewDisplay(surfaceHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (camera != null) {
					camera
							.setErrorCallback(errorCallback);
					try {
						controller.setDetecting(1 == motionDetection);
						// The frame callback is needed both for motion detection and for streaming
						// to watching viewers.
						setPreviewCallback(1 == motionDetection || ConnectionManager.isWatched());
						// 不管是客户端连接状态，还是检测状态，都开始预览
						camera.startPreview();

					} catch (Throwable e) {
						releaseCamera();
						throw new RuntimeException("startPreview failed", e);
					}

					// Set only after startPreview succeeded, because a failure above releases the
					// camera and throws.
					previewRunning = true;
					if (PasswordState.isAutoFocusEnabled()) {
						camera.autoFocus(null);
					}
				}
		}
	}

	/**
	 * Called from onStart and again for result code 3; it re-inflates the layout and replaces any
	 * previous ad view, so views held in fields always belong to the current layout. pairingAlias
	 * must already be set by onCreate.
	 */
	final void setupViews() {

		setContentView(R.layout.camera);
		((RelativeLayout) findViewById(R.id.titleBar)).setVisibility(View.GONE);

		// Create an ad.
		final AdSize viewSize = new AdSize(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		AdView newAdView = new AdView(this, viewSize,
				"YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.title);
		if (null != this.adView) {
			layout.removeView(this.adView);
			this.adView.destroy();
		}
		this.adView = newAdView;
		layout.addView(newAdView);
		newAdView.loadAd(new AdRequest());

		cameraLayout = (RelativeLayout) findViewById(R.id.camera);
		blankLayout = (RelativeLayout) findViewById(R.id.blank);

		cameraLayout.setOnClickListener(new CameraLayoutClickListener(this));

		surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		messageText = (TextView) findViewById(R.id.messagetext);
		fpsTextView = (TextView) findViewById(R.id.fpstext);
		ipTextView = (TextView) findViewById(R.id.iptext);
		TextView titleMessageText = (TextView) findViewById(R.id.titleMessage);
		// A non-empty alias means pairing is done, so the waiting text is hidden.
		if (pairingAlias.length() > 0) {
			messageText.setVisibility(View.INVISIBLE);
			titleMessageText.setText(getString(R.string.app_alias));
		} else {
			titleMessageText.setText(getString(R.string.wait_for_pairing));
		}

		this.updateViewerStatus();

		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Older platform versions need push buffers for a camera preview surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		switchPreviewButton = (Button) findViewById(R.id.switch_preview);
		switchPreviewButton.setText(getString(R.string.screen_off));
		switchPreviewButton.setOnClickListener(new SwitchPreviewClickListener(this));


		// The camera is opened on a separate thread, but join makes onStart wait until that
		// finishes; an interrupt is ignored.
		Thread thread = new Thread(new OpenCameraTask(this));
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * previewRunning is cleared even without a camera, so a later startPreview is not skipped.
	 */
	final void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
		previewRunning = false;
		if (PasswordState.isAutoFocusEnabled() && camera != null) {
			camera.cancelAutoFocus();
		}

	}

	/**
	 * When the supported list is as long as the resource array, each platform value is replaced by
	 * the resource entry at a fixed index (auto 0, incandescent 1, daylight 2, fluorescent 3,
	 * cloudy 4). Otherwise the raw platform values are joined; for example, [auto, daylight] gives
	 * "auto;daylight". An empty list returns null, and cameraParameters must already be filled.
	 */
	private String buildWhiteBalanceList() {
		List<String> list = cameraParameters.getSupportedWhiteBalance();
		final int count = list.size();
		String[] whiteBalance = getResources().getStringArray(
				R.array.pref_camera_whitebalance_entryvalues);
		
		if(count == whiteBalance.length){
			StringBuffer whiteBalanceBuffer = new StringBuffer();
			String temp = null;
			for (int i = 0; i < count; i++) {
				temp = list.get(i);
				if(temp.equals(Camera.Parameters.WHITE_BALANCE_AUTO)){
					temp = whiteBalance[0];
				}else if(temp.equals(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)){
					temp = whiteBalance[1];
				}else if(temp.equals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)){
					temp = whiteBalance[2];
				}else if(temp.equals(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)){
					temp = whiteBalance[3];
				}else if(temp.equals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)){
					temp = whiteBalance[4];
				}else {
					temp = null;
				}
				// The separator goes only between entries, so there is never a trailing ';'.
				if(i < count -1){
					whiteBalanceBuffer.append(temp + ";");
				}else{
					whiteBalanceBuffer.append(temp);
				}
			}
			return whiteBalanceBuffer.toString();
		}else if(count > 0){
			int i = 0;
			StringBuffer whiteBalanceBuffer = new StringBuffer();
			for(String s : list){
				if(i < count -1){
					whiteBalanceBuffer.append(s + ";");
				}else{
					whiteBalanceBuffer.append(s);
				}
				i++;
			}
			return whiteBalanceBuffer.toString();
		}
		
		return null;
	}

	static void clearTimer(CameraClient client) {
		client.timer = null;
	}

	/**
	 * Opens only when no camera is held, so repeated calls keep the current one. On failure it
	 * logs, posts CameraFailureTask through the handler, finishes the activity and throws a
	 * checked exception to the caller.
	 */
	static void openCamera(CameraClient client) throws CameraOpenException {
		boolean parametersChanged = false;
		try {
			if (camera == null) {
				camera = Camera.open();
				// Rotates the preview by 90 degrees for portrait display.
				camera.setDisplayOrientation(90);
				cameraParameters = camera.getParameters();
				// -1 means no stored size, so the camera default is kept; a size of 0 is not
				// applied.
				if (-1 != previewWidth) {
					int width = previewWidth;
					int height = previewHeight;
					if (cameraParameters != null && width != 0 && height != 0) {
						cameraParameters.setPreviewSize(width, height);
					}
					parametersChanged = true;
				}
				if (whiteBalanceSetting.length() > 0) {
					cameraParameters.setWhiteBalance(whiteBalanceSetting);
					parametersChanged = true;
				}
				previewFrameRate = cameraParameters.getPreviewFrameRate();
				// Queues the buffers here and marks them queued, so the first
				// setPreviewCallback(true) does not add a second set.
				if (!previewCallbackEnabled) {
					previewCallbackEnabled = true;
					addPreviewBuffers();
				}
				if (PasswordState.isNightModeEnabled()) {
					cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
				}
				if (parametersChanged) {
					camera.setParameters(cameraParameters);
				}
			}
		} catch (Exception e) {
			Log.e("CameraClient", "fail to connect Camera", e);
			client.handler.post(new CameraFailureTask(client));
			client.finish();
			throw new CameraOpenException(e);
		}
	}

	/**
	 * Can be called from any thread, because the text reaches the view only through message 2010.
	 */
	public final void updateFrequency(int frequency) {
			Message message = handler.obtainMessage();
			message.obj = "Frequency : " + frequency + " f/s";
			message.what = 2010;
			handler.sendMessage(message);

	}

	@Override
	public final void onConnectionAccepted(Socket socket) {
		RequestThread requestHandler = new RequestThread(this, socket);
		requestHandler.start();
	}

	/**
	 * Counts TCP and browser viewers together. With none, it shows camera_tips if camera items
	 * exist and step3_tips otherwise (message 2007). With one, it shows the TCP viewer's name or
	 * else the first browser entry; with more, it shows the count (both 2006).
	 */
	public final void updateViewerStatus() {
		Message message = handler.obtainMessage();
		LinkedList<ViewerConnection> tcpViewers = ConnectionManager.getViewers();
		ArrayList<String> httpViewers = BrowserViewerManager.getViewers();

		// 判断条件分为两个分支，每个分支中通过采集到的客户端而显示的连接信息：1、TCP；2、WEB
		final int count = tcpViewers.size() + httpViewers.size();
		if (tcpViewers.size() == 0 && !BrowserViewerManager.hasViewers()) {
			String[] cameraItems = PasswordState.getCameraItems();
			if (null != cameraItems && 0 < cameraItems.length) {
				message.obj = getString(R.string.camera_tips);
			} else {
				message.obj = getString(R.string.step3_tips);
			}
			message.what = 2007;
		} else if (1 == count) {
			message.obj = getString(R.string.connecting_viewer,
					tcpViewers.size() == 1 ? tcpViewers.getFirst().getName() : httpViewers.get(0));
			message.what = 2006;
		} else if (1 < count) {
			message.obj = getString(R.string.connecting_viewers, count);
			message.what = 2006;
		}
		handler.sendMessage(message);

	}
	
	@Override
	public void onNetworkState(int state) {
		if (state == 2) {// 宕机
			if (connection != null) {
				connection.close();
				connection = null;
			}

			Message msg = handler.obtainMessage();
			msg.what = 2009;
			msg.obj = getString(R.string.network_error);
			handler.sendMessage(msg);
		} else if (state == 1) {
			if (timer == null) {
				timer = new Timer();
				// The timer runs every 3000 ms after a 3000 ms delay and is created only if none
				// exists; onStop cancels it and nulls it so a later state 1 starts a new one.
				timer.schedule(new StatusTimerTask(this), 3000, 3000);
			}
			InetAddress ip = PasswordLoader
					.getLocalAddress(getApplicationContext());
			if(ip != null){
				showMessage("http:/"+ip.toString()+":"+BrowserViewerManager.PORT);
			}
		}

	}


	/**
	 * Recording starts only when detection is on and the mode is record; both flags must be 1.
	 */
	public final void onMotionEvent() {
	// 当开启运动检测,且运动模式为录制，则开始录制
		if (1 == motionDetection && 1 == motionMode) {
			controller.startRecording();
			handler.sendEmptyMessage(1004);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 断开连接，重新回到setup页面
		if (resultCode == 1) {
			finish();
			AppSettings.setState(0);
			PasswordState.clear();
			Intent intent = new Intent(this, InstallationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (resultCode == 2) {
			String videoQuality = PasswordState.getVideoQuality();
			String whiteBalance = PasswordState.getWhiteBalance();
			if (videoQuality.length() != 0) {
				PasswordState.applyVideoQuality();
				quality = PasswordState.getQuality();
				setQuality(quality);
			}

			if (whiteBalance.length() != 0) {
				// Maps the resource entry back to the platform value, using the same index order
				// as buildWhiteBalanceList; an unmatched value is passed through unchanged.
				String[] whiteBalanceEntries = getResources().getStringArray(R.array.pref_camera_whitebalance_entryvalues);
				if(whiteBalance.equals(whiteBalanceEntries[0])){
					whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
				}else if(whiteBalance.equals(whiteBalanceEntries[1])){
					whiteBalance = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
				}else if(whiteBalance.equals(whiteBalanceEntries[2])){
					whiteBalance = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
				}else if(whiteBalance.equals(whiteBalanceEntries[3])){
					whiteBalance = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
				}else if (whiteBalance.equals(whiteBalanceEntries[4])) {
					whiteBalance = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
				}
				cameraParameters.setWhiteBalance(whiteBalance);
			}
			
			if(PasswordState.isNightModeEnabled()){
				cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
			}else {
				cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
			// Needs an open camera, because camera and cameraParameters are used without a null
			// check.
			camera.setParameters(cameraParameters);
			// The password may have changed: viewers learn whether one is asked.
			if (connection != null) {
				BatteryReceiver.publish(this, ((BatteryReceiver) batteryReceiver).batteryLevel);
			}
		} else if (5 == resultCode) {
			this.updateViewerStatus();
		}else if (resultCode == 3) {
			controller.reset();
			setupViews();
		}
	}

	@Override
	public void onBackPressed() {
			// Without configured camera items, the mode selection screen is opened before this
			// activity finishes.
			String[] cameraItems = PasswordState.getCameraItems();
			if (null == cameraItems || 0 >= cameraItems.length) {
				Intent intent = new Intent(this, SelectModeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraManager.init(this);
		this.viewerManager = BrowserViewerManager.getInstance(this);
		instance = this;
		controller.init();
		AppSettings.init(this);

		PasswordState.init(this);
		CameraSession.init();

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

		handler.sendEmptyMessage(1002);
		
		window = getWindow();
		pairingAlias = PasswordState.getPairingAlias();

		sessionId = PasswordState.getSessionId();
		quality = PasswordState.getQuality();
		setQuality(quality);

		motionDetection = PasswordState.getMotionDetection();
		motionMode = PasswordState.getMotionMode();
		controller.setRecordMode(motionMode == 1);

		accessCode = PasswordState.getAccessCode();
		accessToken = PasswordState.getAccessToken();

		WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		// deviceName is the model plus the last three MAC octets in upper case;
		// "aa:bb:cc:dd:ee:ff" gives "MODEL DDEEFF". A null MAC, or one that does not split into
		// six parts, gives "000000".
		String localMac = info.getMacAddress();
		// 重新计算serviceName，保留MAC地址的后六位
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MODEL).append(" ");
		if (null == localMac) {
			sb.append("000000");
		} else {
			String[] macArrays = localMac.split(":");
			if (macArrays.length != 6){
				sb.append("000000");
			}else{
				sb.append(new StringBuffer().append(macArrays[3]).append(macArrays[4]).append(macArrays[5]).toString().toUpperCase());
			}
		}
		deviceName = sb.toString();
		String videoSizeString = PasswordState.getVideoSize();

		// "640x480" gives 640 and 480; an empty string gives -1 for both, which openCamera treats
		// as no stored size.
		if (videoSizeString.length() > 0) {
			String[] videoSize = videoSizeString.split("x");
			previewWidth = Integer.valueOf(videoSize[0]);
			previewHeight = Integer.valueOf(videoSize[1]);
		} else {
			previewWidth = -1;
			previewHeight = -1;
		}
		
		whiteBalanceSetting = PasswordState.getWhiteBalance();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case 3001:
			result = new AlertDialog.Builder(this)
					.setTitle(R.string.pairing)
					.setMessage(getString(R.string.pairing_tips, pairingAlias))
					.setNegativeButton(R.string.cancel,
							new PairingCancelListener(this))
					.create();
			break;
		case 2003:
			result = new AlertDialog.Builder(this)
					.setTitle(R.string.pairing_successful)
					.setMessage(getString(R.string.pairing_successful_tips))
					.setPositiveButton(R.string.ok, new PairingConfirmListener(this))
					.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplicationContext());
		inflater.inflate(R.drawable.camera_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NetworkStateReceiver.setListener(null, null);
		setPreviewCallback(false);
		if (null != this.adView) {
			this.adView.destroy();
			this.adView = null;
		}
		if (connection != null) {
			connection.unregister();
			connection.close();
			connection = null;
		}

		Thread thread = new Thread(new ShutdownTask(this));
		thread.start();

		try {
			unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.wakeLock != null && this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
		this.closed = true;
		previewCallbackEnabled = false;
			if (null != this.viewerManager) {
				this.viewerManager.stop();
			}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.camera_viewer:
			intent = new Intent(this, CameraViewerActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.camera_settings:
			intent = new Intent(this, CameraPreviewChange.class);
			intent.putExtra("video_quality_list", PasswordState.getVideoQualities());
			String cVideoQuality = PasswordState.getVideoQuality();
			intent.putExtra("current_video_quality", cVideoQuality);
			intent.putExtra("white_balance_list", buildWhiteBalanceList());
			String balance = null;
			if(null == cameraParameters){
				balance = null;
			}else {
				balance = cameraParameters.getWhiteBalance();
				String[] whiteBalance = getResources().getStringArray(
						R.array.pref_camera_whitebalance_entryvalues);
				if (balance.equals(Camera.Parameters.WHITE_BALANCE_AUTO)) {
					balance = whiteBalance[0];
				} else if (balance.equals(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
					balance = whiteBalance[1];
				} else if (balance.equals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
					balance = whiteBalance[2];
				} else if (balance.equals(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
					balance = whiteBalance[3];
				} else if (balance.equals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
					balance = whiteBalance[4];
				} else {
					balance = cameraParameters.getWhiteBalance();
				}	
			}
			intent.putExtra("current_white_balance", balance);
			startActivityForResult(intent, 0);
			break;
		}
		super.onOptionsItemSelected(item);
		return true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		this.paused = true;
		if (this.wakeLock != null) {
			if (this.wakeLock.isHeld() && powerManager.isScreenOn()) {
				this.wakeLock.release();
			}
		}
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = -1;
		window.setAttributes(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.wakeLock != null && !this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
		if (this.paused) {
			this.paused = false;
			this.stopPreview();
			this.startPreview();
		}
	}

	@Override
	public void onStart() {
		this.setupViews();

		super.onStart();

		orientation = getResources().getConfiguration().orientation;
		NetworkStateReceiver.setListener(this, this);
		InetAddress ip = PasswordLoader
		.getLocalAddress(getApplicationContext());
		if(ip != null){
			showMessage("http:/"+ip.toString()+":"+BrowserViewerManager.PORT);
		}
	}
	
	@Override
	public void onStop() {

		super.onStop();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (null != holder.getSurface()) {
			surfaceHolder = holder;
		} else {
			return;
		}
		if (camera != null) {
			if (!this.paused && !isFinishing()) {
				if (!previewRunning || !holder.isCreating()) {
					startPreview();
				} else {
					bindPreviewDisplay(holder);
					camera.startPreview();
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}
}
