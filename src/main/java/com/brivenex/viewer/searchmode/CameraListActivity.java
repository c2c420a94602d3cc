/*
 * Shows cameras found by discovery that are not yet registered in AppSettings. They are held in
 * the static cameraList of name, image and cameraInfo maps that a SimpleAdapter displays.
 * CameraManager callbacks and network errors become Messages for eventHandler (0 found, 1 auth
 * required, 3 network error), while list redraws are posted to uiHandler. A lost network (state 2)
 * stops discovery and empties the list, and state 1 starts a repeating state timer. onStart begins
 * a 3-second refresh timer and registers for network state, onStop cancels the timers, and
 * onDestroy empties the list, closes any camera connection and removes the discovery listener.
 */
package com.brivenex.viewer.searchmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenex.AppSettings;
import com.brivenex.R;
import com.brivenex.SelectModeActivity;
import com.brivenex.discovery.CameraEventListener;
import com.brivenex.discovery.CameraInfo;
import com.brivenex.discovery.CameraManager;
import com.brivenex.network.NetworkStateListener;
import com.brivenex.network.NetworkStateReceiver;
import com.brivenex.viewer.ViewerIdentity;
import com.brivenex.viewer.cameraclient.CameraClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/*
 可以查詢的攝影機連線清單
 */

public class CameraListActivity extends Activity implements CameraEventListener, NetworkStateListener
{
	static final String TAG = CameraListActivity.class.getSimpleName();

	// camera view list item
	static ArrayList cameraList = new ArrayList();

	// for listView
	private ListView cameraListView;

	// for simple adapter
	SimpleAdapter cameraAdapter;

	// it is selected to add
	CameraInfo selectedCamera;
	/**
	 * Name shown in the add-camera dialog; onPrepareDialog reformats dialog 2 with its current
	 * value.
	 */
	String pendingCameraName;

	private Button refreshButton;
	private TextView searchView;
	private ImageView lineTopView;
	private ImageView lineBottomView;
	private ImageView lineListView;
	ImageView infoImageView;
	ProgressBar loadProgressBar;

	CameraClient cameraConnection;

	View passwordView;

	/**
	 * Set when the intent carries a "Step3" extra; changes what back does.
	 */
	private boolean isStep3 = false;

	/**
	 * Assigned in the constructor; carries discovery and network events as Messages.
	 */
	final Handler eventHandler;
	/**
	 * A Handler made without a looper binds to the thread constructing the activity, the main
	 * thread, so posted list updates run there.
	 */
	final Handler uiHandler = new Handler();
	
	private final int stateIdle = 0;
	private final int stateConnecting = 1;
	private final int stateConnected = 2;
	private final int stateAuthFailed = 3;
	private final int stateNetworkError = 4;
	
	private final int stateDisconnected = 2;
	private final int stateAuthRequired = 3;
	
	CameraManager cameraManager = null;
	private String selectedName = null;
	Map cameraMap = null;
	/**
	 * Names saved in AppSettings, which addCamera skips; loaded in onCreate and reloaded by
	 * registerCamera.
	 */
	String[] registeredCameraNames = null;
	private Timer refreshTimer = null;
	Timer stateTimer = null;
	
	Dialog passwordDialog = null;
	private Dialog addCameraDialog = null;

	public CameraListActivity()
	{
		this.eventHandler = new EventHandler(this);
	}

	/**
	 * Saves the name and its authentication setting, then reloads the names, so later addCamera
	 * calls for this camera return early.
	 */
	static void registerCamera(CameraListActivity activity, CameraInfo cameraInfo)
	{
		AppSettings.addCamera(cameraInfo.name);
		AppSettings.setAuthentication(cameraInfo.name, cameraInfo.authentication);
		activity.registeredCameraNames = AppSettings.getCameraNames();
	}

	/**
	 * The message is formatted with pendingCameraName when built; dialog ids 0 and 2 both come
	 * from here.
	 */
	private Dialog createAddCameraDialog()
	{
		this.addCameraDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.add_camera_to_list, this.pendingCameraName)).setPositiveButton(R.string.alert_dialog_ok, new AddCameraOkListener(this)).create();
		
		return this.addCameraDialog;
	}

	/**
	 * Only drops the reference and cancels nothing; once it is null, the next network state 1 may
	 * schedule a new timer.
	 */
	static void clearStateTimer(CameraListActivity activity)
	{
		activity.stateTimer = null;
	}

	/**
	 * Does nothing when no connection was ever made.
	 */
	final void disconnectCamera()
	{
		if (cameraConnection != null)
			cameraConnection.close();
	}

	/**
	 * Linear search by name returning the first match or -1; with entries A and B, looking up B
	 * gives 1.
	 */
	private static int findCameraIndex(CameraInfo cameraInfo) {
		int result = -1;
		for (int i = 0; i < cameraList.size(); i++)
		{
			Map itemMap = (Map) cameraList.get(i);
			String itemName = (String) itemMap.get("name");

			if (cameraInfo.name.equals(itemName))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Switches the screen from its searching look to the list look, then posts the adapter refresh
	 * through uiHandler.
	 */
	private void updateListView()
	{
		this.refreshButton.setEnabled(true);
		this.searchView.setVisibility(View.GONE);
		this.lineTopView.setVisibility(View.GONE);
		this.lineBottomView.setVisibility(View.GONE);
		this.lineListView.setVisibility(View.VISIBLE);
		this.loadProgressBar.setVisibility(View.GONE);
		this.infoImageView.setVisibility(View.VISIBLE);
		
		uiHandler.post(new UpdateListRunnable(this));
	}

	// connects to the selected camera; on failure the activity is closed
	static void connectCamera(CameraListActivity activity)
	{
		// selectedCamera must be set before this call. Any exception, from the constructor or from
		// connect, shows a toast, finishes the activity and closes whatever cameraConnection then
		// holds.
		String address = activity.selectedCamera.address;
		int port = activity.selectedCamera.port;
		String viewerId = ViewerIdentity.getId(activity);
		try
		{
			activity.cameraConnection = new CameraClient(address, port);
			activity.cameraConnection.connect(viewerId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(activity, "Fail to connect to camera", Toast.LENGTH_SHORT).show();
			activity.finish();
			activity.disconnectCamera();
		}
	}

	@Override
	public final void onCameraFound(CameraInfo cInfo)
	{
		// Passed to eventHandler as code 0 rather than changing the list here.
		Message msg = this.eventHandler.obtainMessage();
		msg.what = 0;
		msg.obj = cInfo;
		this.eventHandler.sendMessage(msg);
	}

	@Override
	public final void onNetworkState(int state)
	{
		// State 2: discovery is stopped and the manager dropped, so a later onDestroy skips
		// removeListener; the list is emptied and the network error text goes out as code 3.
		if (state == 2)
		{
			
			if (cameraManager != null)
			{
				cameraManager.stop();
				cameraManager = null;
			}
			
			cameraList.clear();
			this.updateListView();
			
			Message msg = this.eventHandler.obtainMessage();
			msg.what = 3;
			msg.obj = getString(R.string.network_error);
			this.eventHandler.sendMessage(msg);
		}
		else if (state == 1)
		{
			// State 1: the null check keeps repeated reports from stacking timers; the task first
			// runs after 3 s and then every 3 s until onStop.
			if (this.stateTimer == null)
			{
				this.stateTimer = new Timer();
				this.stateTimer.schedule(new StateTimerTask(this), 3000, 3000);
			}
		}
	}

	@Override
	public final void onAuthRequired(CameraInfo cInfo)
	{
		Message msg = this.eventHandler.obtainMessage();
		msg.what = 1;
		msg.obj = cInfo;
		this.eventHandler.sendMessage(msg);
	}

	/**
	 * Returns early for names registered in AppSettings or already listed, so addCamera never adds
	 * a name twice.
	 */
	public final void addCamera(CameraInfo cameraInfo)
	{
		boolean isFind = false;

		int index = 0;
		if (this.registeredCameraNames != null)
			for (index = 0; index < this.registeredCameraNames.length; index++)
			{
				if (cameraInfo.name.equals(this.registeredCameraNames[index]))
				{
					isFind = true;
					break;
				}
			}

		if (isFind)
		{
			return;
		}
		
		if (findCameraIndex(cameraInfo) != -1)
		{
			return;
		}
		else
		{
			//new item for list
			Map<String,Object> itemMap = new HashMap<String,Object>();
			itemMap.put("name", cameraInfo.name);
			itemMap.put("image", R.drawable.camicon2);
			itemMap.put("cameraInfo", cameraInfo);
			// Inserting at size() appends, keeping the order of discovery.
			cameraList.add(cameraList.size(), itemMap);
			this.updateListView();
		}
	}

	public final void removeCamera(CameraInfo cameraInfo)
	{
		// A camera that is not in the list is ignored.
		int index = findCameraIndex(cameraInfo);
		if(index != -1)
		{
			cameraList.remove(index);
			this.updateListView();
		}
	}

	@Override
	public void onBackPressed()
	{
		// In the Step3 flow, back also opens SelectModeActivity in a new task; either way this
		// screen finishes.
		if (this.isStep3)
		{
			Intent intent = new Intent(this, SelectModeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.viewer_camera_list);

		this.refreshButton = (Button)findViewById(R.id.refresh);
		this.searchView = (TextView)findViewById(R.id.search);
		this.lineTopView = (ImageView) findViewById(R.id.lineTop);
		this.lineBottomView = (ImageView) findViewById(R.id.lineBottom);
		this.lineListView = (ImageView) findViewById(R.id.lineList);
		this.loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		this.infoImageView = (ImageView)findViewById(R.id.infoImage);
		this.cameraListView = (ListView) findViewById(R.id.CameraList);
    	// Keys name and image fill listitem_title and img in each row; the adapter reads the
    	// static list directly.
    	this.cameraAdapter = new SimpleAdapter(this, cameraList, R.layout.viewer_camera_list_item, new String[] {"name", "image"}, new int[] {R.id.listitem_title, R.id.img});
		this.cameraListView.setAdapter(this.cameraAdapter);
		
		AppSettings.init(getApplicationContext());
		this.registeredCameraNames = AppSettings.getCameraNames();
		Intent intent = this.getIntent();
		// Any non-null "Step3" extra turns on the Step3 flow and shows the step label.
		if (intent != null && intent.getStringExtra("Step3") != null)
			{
				this.isStep3 = true;
				TextView step3 = (TextView) findViewById(R.id.step3);
				step3.setVisibility(View.VISIBLE);
			}
		
		// init runs before getInstance is asked for the manager; a null result leaves the listener
		// unset.
		CameraManager.init(this);
		this.cameraManager = CameraManager.getInstance();
		
		if (this.cameraManager != null)
			this.cameraManager.addListener(this);
		
		this.cameraListView.setOnItemClickListener(new CameraItemClickListener(this));
		((Button)findViewById(R.id.refresh)).setOnClickListener(new RefreshClickListener(this));
		
		this.infoImageView.setOnClickListener(new InfoClickListener(this));
		this.loadProgressBar.setOnClickListener(new LoadBarClickListener(this));
	}

	

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Ids 0 and 2 give the add-camera prompt, 1 authentication failure, 3 password entry and 4
		// network error; others give null.
		switch (id)
		{
			case 0:
				
				dialog = createAddCameraDialog();
				break;
				
			case 1:
				
				dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.aucthenticate_failed).setMessage(R.string.invalid_password).setPositiveButton(R.string.alert_dialog_ok, new AuthOkListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new AuthCancelListener(this)).create();
				break;
				
			case 2:
				
				dialog = createAddCameraDialog();
				break;
				
			case 3:
				
				LayoutInflater factory = LayoutInflater.from(this);
				// The inflated view and the dialog are kept in fields of the activity, where the
				// listeners that receive this activity can reach them.
				this.passwordView = factory.inflate(R.layout.viewer_alert_dialog_password, null);
				this.passwordView.requestFocus();
				dialog = new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getResources().getString(R.string.password_message))
							.setView(passwordView)
							.setPositiveButton(R.string.alert_dialog_ok, new PasswordOkListener(this))
							.setNegativeButton(R.string.alert_dialog_cancel, new PasswordCancelListener(this))
							.create();
				this.passwordDialog = dialog;
				break;
				
			case 4:
				
					dialog = new AlertDialog.Builder(this).setTitle(R.string.network_error_alert).setMessage(R.string.network_error).setPositiveButton(R.string.alert_dialog_ok, new NetworkErrorOkListener(this)).create();
					break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Clearing the static list keeps a later instance from starting with old entries.
		cameraList.clear();
		this.disconnectCamera();
		if (this.cameraManager != null)
			this.cameraManager.removeListener(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs before every showing of a dialog that onCreateDialog made once: id 3 resets the
		// password_view text, and id 2 reformats the message with the current pendingCameraName.
		if (id == 3)
		{
			((TextView) dialog.findViewById(R.id.password_view)).setText(getResources().getString(R.string.password_desc));
		}
		else if (id == 2)
			((AlertDialog) dialog).setMessage(getString(R.string.add_camera_to_list, this.pendingCameraName));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A new Timer is made on each start, first running after 3 s and then every 3 s; onStop
		// cancels it.
		this.refreshTimer = new Timer();
		this.refreshTimer.schedule(new RefreshTimerTask(this), 3000L, 3000L);
		NetworkStateReceiver.register(this, this);
	}

	/**
	 * Both timers are cancelled so no task runs while the activity is stopped, and the network
	 * receiver that onStart registered goes.
	 */
	@Override
	protected void onStop()
	{
		if (this.refreshTimer != null)
			this.refreshTimer.cancel();
		
		if (this.stateTimer != null)
			this.stateTimer.cancel();
		clearStateTimer(this);
		NetworkStateReceiver.setListener(null, this);
		super.onStop();
	}
}
