/*
 * Pairs with a camera whose name, address and port arrive as intent extras. onCreate wires the
 * password field and the OK and Cancel buttons to their listeners. connect then authenticates
 * against the camera on a background thread and posts the outcome to the UI thread. Success shows
 * dialog 0, while a bad password or any other failure shows a toast and finishes with result code
 * 2. Back finishes with result code 3, and onDestroy closes any CameraClient the worker created.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenex.R;
import com.brivenex.viewer.exception.AuthException;
import com.brivenex.viewer.cameraclient.CameraClient;

public class PairingActivity extends Activity {
	final static String TAG = PairingActivity.class.getName();
	
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted in
	 * connect run there, where dialogs and toasts may be shown.
	 */
	final Handler handler = new Handler();
	
	String cameraName;
	String address;
	String password;
	int port;
	CameraClient connection;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		
		// setup camera information
		if (extras != null) {
			cameraName = extras.getString("name");
			address = extras.getString("address");
			port = extras.getInt("port");
		} else {
			super.finish();
		}
		setContentView(R.layout.viewer_pairing);
		
		TextView cameraMessage = (TextView) findViewById(R.id.cameraMessage);
		cameraMessage.setText(cameraName);
		
		// password field
		EditText passwordView = (EditText)findViewById(R.id.password_edit);
		passwordView.addTextChangedListener(new PasswordWatcher(this));
		passwordView.setText("");
		
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		
		Button okBtn = (Button) findViewById(R.id.ok);
		okBtn.setOnClickListener(new OkClickListener(this));
		
		super.onCreate(savedInstanceState);
		
		connect();
	}
	
	/** The camera is asked on a thread of its own; what it answers is shown through handler. */
	final void connect() {
		// The password is read on the calling thread and captured as a final local for the worker.
		final String passwd = PasswordLoader.load(this);
		new Thread(() -> {
			try {
				connection = new CameraClient(address, port);
				connection.authenticate(passwd);
				// No Exception or Timeout indicate we connect camera successfully
				handler.post(() -> showDialog(0));
			} catch (AuthException e) {
				e.printStackTrace();
				handler.post(() -> {
					Toast.makeText(this, "Invalid password", Toast.LENGTH_SHORT).show();
					setResult(2);
					finish();
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.post(() -> {
					Toast.makeText(this, "Fail to connect to camera", Toast.LENGTH_SHORT).show();
					setResult(2);
					finish();
				});
			}
		}).start();
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// Id 0 is the success dialog offering preview or OK, id 1 the failure dialog; any other id
		// yields null.
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_dialog_pair_succeed_title)
				.setMessage("Pair with your "+cameraName+" successfully.")
				.setNegativeButton(R.string.alert_dialog_preview, new PreviewClickListener(this))
				.setPositiveButton(R.string.alert_dialog_ok, new PairSucceedOkListener(this))
				.create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_dialog_pair_failed_title)
				.setMessage(R.string.alert_dialog_pair_failed)
				.setPositiveButton(R.string.alert_dialog_ok, new PairFailedOkListener(this))
				.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connection!=null) {
			connection.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Only the first back event of a press sets result 3, which differs from the 2 set
			// when connecting fails; the key is still passed on to super.
			setResult(3);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
