/*
 * Lets the user enter an account user name and password, and pre-fills both fields from
 * AppSettings. The sign button starts disabled unless both stored values are non-empty. In that
 * case it is relabelled as sign out and signedOut is cleared. The activity itself watches both
 * fields, and each edit enables the button only while both fields hold text. Clicks go to
 * SignInClickListener.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.R;

public class GoogleAccountActivity extends Activity implements TextWatcher {
	private static final String TAG = GoogleAccountActivity.class.getName();
	
	EditText userNameEdit;
	EditText passwordEdit;
	private String userName;
	private String password; 
	
	/**
	 * Stays true unless onCreate found both a stored user name and a stored password.
	 */
	boolean signedOut = true;
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_account);
		AppSettings.init(this);
		
		TextView title = (TextView) findViewById(R.id.titleMessage);
		userNameEdit= (EditText)findViewById(R.id.user_name);
		userNameEdit.addTextChangedListener(this);
		passwordEdit= (EditText)findViewById(R.id.password);
		passwordEdit.addTextChangedListener(this);
		
		// if there is stored user name, then show it
		userName = AppSettings.getUserName();
		if (userName!=null && userName.length()>0) {
			userNameEdit.setText(userName);
		}
		
		password = AppSettings.getPassword();
		if (password!=null && password.length()>0) {
			passwordEdit.setText(password);
		}

		title.setText(R.string.google_account);
		Button sign = (Button) findViewById(R.id.sign);
		// Null and empty count alike: a stored name with an empty stored password leaves the
		// button disabled and keeps the label from the layout.
		if (userName==null || userName.length()==0
				|| password==null || password.length()==0) {
			sign.setEnabled(false);
		} else {
			sign.setEnabled(true);
			sign.setText(R.string.signout);
			signedOut = false;
		}
		
		sign.setOnClickListener(new SignInClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// These locals shadow the fields, so the fields keep the values read from AppSettings
		// while the button tracks what is typed.
		String userName = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		Button sign = (Button) findViewById(R.id.sign);
		if (userName.length()!=0 && password.length()!=0) {
			sign.setEnabled(true);
		} else {
			sign.setEnabled(false);
		}
	}


}
