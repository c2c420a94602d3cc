/*
 * Streams live video from one camera whose alias, name, address, port and password arrive as
 * intent extras. Without extras the activity finishes at once and leaves its fields null. onCreate
 * draws onto a SurfaceView through a CameraView, applies the stored rotation and starts a
 * CameraStreamer with the extras; onStop stops the streamer and onRestart starts it again. Status,
 * error, alert, info and battery text reach the screen as Messages sent to messageHandler rather
 * than by setting views directly. An ad banner in the title layout is built in onCreate and
 * rebuilt on each handled configuration change.
 */
package com.brivenex.viewer.searchmode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brivenex.AppSettings;
import com.brivenex.R;
import com.brivenex.discovery.CameraEventListener;
import com.brivenex.discovery.CameraInfo;
import com.brivenex.discovery.CameraManager;
import com.brivenex.viewer.cameraclient.CameraStreamer;
import com.brivenex.viewer.cameraclient.CameraView;

import java.io.IOException;

public class CameraActivity extends Activity implements GestureDetector.OnGestureListener, CameraEventListener
{
	/**
	 * Null before onCreate sets it, when onCreate finished early, and after onDestroy.
	 */
	CameraView cameraView = null;
	String cameraName = null;
	private String cameraAlias = null;
	private String cameraAddress = null;
	/**
	 * Bundle.getInt yields 0 when the extras have no "port" entry.
	 */
	private int cameraPort = 0;
	private String cameraPassword = null;
	private ImageButton rotateButton = null;
	private ImageButton photoButton = null;
	private CameraManager cameraManager = null;
	TextView batteryLevelView = null;
	TextView fpsView = null;
	RelativeLayout titleBar = null;
	RelativeLayout bottomBar = null;
	ProgressDialog photoSaveDialog = null;
	String photoPath = null;
	private AdView adView = null;
	private CameraStreamer cameraClient;
	private GestureDetector gestureDetector;

	/* Handler for handle messages from other thread */
	final Handler messageHandler = new CameraHandler(this);
	
	/**
	 * The listener comes off the shared CameraManager here and in onStop, and onStart adds it
	 * again on every start. cameraManager is null when onCreate finished early.
	 */
	@Override
	protected void onDestroy()
	{	
		cameraView = null;
		// adView is set only by refreshAd, which onCreate reaches only when extras exist.
		if (adView != null)
			adView.destroy();
		if (cameraManager != null)
			cameraManager.removeListener(this);
		super.onDestroy();
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with the removal in onStop, so battery updates through onCameraFound arrive only
		// between start and stop.
		if (cameraManager != null)
			cameraManager.addListener(this);
	}

	/**
	 * onStop ended the stream, so a screen that comes back streams again.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (cameraClient != null)
			cameraClient.start(cameraName, cameraAddress, cameraPort, cameraPassword);
	}
	
	@Override
	protected void onStop()
	{
		// A failing stop is only printed; the listener removal and super.onStop still run.
		if (cameraClient != null)
		{
			try
			{
				cameraClient.stop();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		if (cameraManager != null)
			cameraManager.removeListener(this);
		super.onStop();
	}

	/**
	 * Creates the new banner first, then removes and destroys any old one, so the title layout
	 * keeps a single banner, and finally requests an ad for it.
	 */
	private void refreshAd()
	{
		AdSize adSize = new AdSize(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AdView adNew = new AdView(this, adSize, "YOUR_AD_UNIT_ID");
		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.title);
		
		if (adView != null)
		{
			headerLayout.removeView(adView);
			adView.destroy();
		}
		adView = adNew;
		headerLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Android calls this instead of recreating the activity only for changes the activity declares
	 * it handles; the stream keeps running and only the banner is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		super.onConfigurationChanged(newConfig);
		refreshAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		android.content.Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		if (extras != null)
		{
			cameraAlias = extras.getString("alias");
			cameraName = extras.getString("name");
			cameraAddress = extras.getString("address");
			cameraPort = extras.getInt("port");
			cameraPassword = extras.getString("password");
	
			//video camera
			setContentView(R.layout.viewer_camera_video);
			
			cameraManager = CameraManager.getInstance();
			// Initialised before getRotation reads the stored rotation below.
			AppSettings.init(this);
	
			TextView titleText = (TextView)findViewById(R.id.titleMessage);		
			titleText.setText(cameraAlias);
			
			//video surface view
			SurfaceView view = (SurfaceView)findViewById(R.id.camera_view);
			SurfaceClickListener surfaceClick = new SurfaceClickListener(this);
			view.setOnClickListener(surfaceClick);
			cameraView = new CameraView(this, view);

			// A stored 0 is replaced by 90, so 0 is never applied here: stored 0 gives 90, stored
			// 180 gives 180.
			int rotation = AppSettings.getRotation(cameraName);
			if (rotation == 0)
			{
				cameraView.setRotation(90);
			}
			else
			{
				cameraView.setRotation(rotation);
			}
			
			this.batteryLevelView = (TextView)findViewById(R.id.batteryLevel);
			
			this.fpsView = (TextView)findViewById(R.id.fps);
			
			this.titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			this.titleBar.setVisibility(View.GONE);
			
			this.bottomBar = (RelativeLayout)findViewById(R.id.bottomBar);
	
			// The streamer is given this activity and cameraView, and starts at once with the
			// values from the extras.
			this.cameraClient = new CameraStreamer(this, cameraView);
			this.cameraClient.start(cameraName, cameraAddress, cameraPort, cameraPassword);

			// This activity is the gesture listener, but its callbacks below all return false or
			// do nothing; only DoubleTapListener adds behaviour.
			this.gestureDetector = new GestureDetector(this);
			this.gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
			this.rotateButton = (ImageButton)findViewById(R.id.rotateImage);
			this.rotateButton.setOnClickListener(new RotateClickListener(this));
			this.photoButton = (ImageButton)findViewById(R.id.photoImage);
			this.photoButton.setOnClickListener(new PhotoClickListener(this));
			
			this.refreshAd();
	
		}
		else
			super.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no child view consumes reach this method, and passing them to the detector
		// is what lets double taps reach DoubleTapListener.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onCameraFound(CameraInfo cameraInfo)
	{
		// Discovery reports every camera it sees; only the one streamed here updates the battery
		// text, e.g. batteryLevel 75 becomes "75%", sent with code 0.
		if (cameraName.equals(cameraInfo.name))
		{
			Message msg = this.messageHandler.obtainMessage();
			msg.what = 0;
			msg.obj = cameraInfo.batteryLevel + "%";
			this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Authentication requests are ignored on this screen.
	 */
	@Override
	public void onAuthRequired(CameraInfo cameraInfo)
	{
	}

	/**
	 * showError, showAlert, showStatus and showInfo differ only in the what code; each just queues
	 * its text on messageHandler.
	 */
	public void showError(String message)
	{
		Message msg = this.messageHandler.obtainMessage();
		msg.what = 2;
		msg.obj = message;
		this.messageHandler.sendMessage(msg);
	}

	public void showAlert(String message)
	{
		Message msg = this.messageHandler.obtainMessage();
		msg.what = 4;
		msg.obj = message;
		this.messageHandler.sendMessage(msg);
	}

	public void showStatus(String status)
	{
		Message msg = this.messageHandler.obtainMessage();
		msg.what = 1;
		msg.obj = status;
		this.messageHandler.sendMessage(msg);
	}

	public void showInfo(String message)
	{
		Message msg = this.messageHandler.obtainMessage();
		msg.what = 3;
		msg.obj = message;
		this.messageHandler.sendMessage(msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids 0 and 1 pick display modes 0 and 1; other ids leave the mode unchanged.
		// onCreateOptionsMenu adds no items itself.
		if (item.getItemId() == 0)
			this.cameraView.setDisplayMode(0);
		else if (item.getItemId() == 1)
			this.cameraView.setDisplayMode(1);
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// Only id 0 builds a dialog, a cancelable spinner that is kept in photoSaveDialog as well
		// as returned; other ids return null.
		switch (id)
		{
			case 0:
				this.photoSaveDialog = new ProgressDialog(this);
				this.photoSaveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.photoSaveDialog.setTitle(R.string.photo_save);
				this.photoSaveDialog.setMessage(getString(R.string.potot_save_ablum));
				this.photoSaveDialog.setCancelable(true);
				dialog = this.photoSaveDialog;
				break;
		}
		return dialog;
	}
	
}
