/*
 * Shows and changes one camera's settings through settingItems, a list of maps holding content and
 * description text, a checkbox flag and an id that decides what a click does. onCreate fills it
 * with the name (id 0) and delete (id 4) rows, and the upload row (id 3) is added or removed when
 * the store option (id 2) is toggled. Toggling ids 2 and 3 edits fields of settings and sends it
 * through settingsSaver, restoring the old values and showing a network error toast if sending
 * throws an IOException. Ids 0, 1 and 4 open managed dialogs, and each list change notifies
 * updateHandler.
 */
package com.brivenex.viewer.cameraclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenex.AppSettings;
import com.brivenex.InstallationActivity;
import com.brivenex.R;
import com.brivenex.viewer.GoogleAccountActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetCameraActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener
{
    /**
     * Log tag, used for the invalid item id message in onItemClick.
     */
    static final String TAG = InstallationActivity.class.getName();
    private final Handler myHandler = new Handler();
    private String viewerName;
    /**
     * Camera identity from the intent extras; cameraDisplayName is the stored alias for
     * cameraName, or cameraName itself when no alias is set.
     */
    String cameraName = null;
    private String cameraAddress = null;
    private int port;
    private String password;
    String cameraDisplayName = null;
    /**
     * Only the camera name dialog is stored here, which lets onTextChanged find that dialog's OK
     * button.
     */
    Dialog dialog = null;
    SettingsAdapter settingsAdapter = null;
    /**
     * Index checked initially in the quality dialog's single-choice list.
     */
    int selected = 0;
    int cs = 0;
    /**
     * Rows in display order; a row's id, not its position, selects the click action.
     */
    ArrayList settingItems = new ArrayList();
    private String[] qualityValues;
    CameraClient settingsSaver;
    CameraSettings settings = null;
    TextView titleView;
    /**
     * UpdateHandler receives this activity; every list change in this class sends it a message
     * with what = 0.
     */
    private final Handler updateHandler = new UpdateHandler(this);

    /**
     * Scans the rows in order and stops at the first one whose id is 3.
     */
    private boolean hasUploadItem()
    {
        boolean has = false;
        for (int i = 0; i < settingItems.size(); ++i)
        {
            int id = ((Integer) ((Map) settingItems.get(i)).get("id")).intValue();
            if (id == 3)
            {
                has = true;
                break;
            }
        }
        return has;
    }

    private void addUploadItem()
    {
        if (!hasUploadItem())
        {
            Map cameraItem = new HashMap();
            cameraItem.put("content", getResources().getString(R.string.google_upload));
            cameraItem.put("description", getResources().getString(R.string.google_desc));
            cameraItem.put("checkbox", true);
            cameraItem.put("id", 3);
            // ArrayList.add at index 3 needs at least three rows already in the list, or it throws
            // IndexOutOfBoundsException; on success the new row sits fourth. The hasUploadItem
            // check keeps a second upload row out.
            settingItems.add(3, cameraItem);
            Message msg = updateHandler.obtainMessage();
            msg.what = 0;
            updateHandler.sendMessage(msg);
        }
    }

    private void removeUploadItem()
    {
        if (hasUploadItem())
        {
            // Removes by position, so it relies on the upload row still being at index 3, where
            // addUploadItem placed it.
            settingItems.remove(3);
            Message msg = updateHandler.obtainMessage();
            msg.what = 0;
            updateHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the camera name item (id 0), or the last item if there is none.
     */
    static Map findCameraNameItem(SetCameraActivity activity)
    {
        // On an empty list the loop never runs and null is returned.
        Map item = null;
        for (int i = 0; i < activity.settingItems.size(); ++i)
        {
            item = (Map) activity.settingItems.get(i);
            if (((Integer) item.get("id")).intValue() == 0)
            {
                break;
            }
        }
        return item;
    }

    /**
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable arg0)
    {
    }

    /**
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Runs for every result of the account screen. Upload is turned on and sent only when an
     * account is stored by then, and is turned off again if sending throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String username = AppSettings.getGoogleAccount();
        if (username == null || username.length() == 0)
        {
            return;
        }
        settings.uploadEnabled = true;
        try
        {
            settingsSaver.sendSettings(settings);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            settings.uploadEnabled = false;
            Toast.makeText(SetCameraActivity.this,
                    getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
        }
        // The handler is notified whether or not sending succeeded.
        Message msg = updateHandler.obtainMessage();
        msg.what = 0;
        updateHandler.sendMessage(msg);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without extras, finish() only requests closing and onCreate carries on, leaving
        // cameraName, cameraAddress, password and viewerName null and port 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            cameraName = bundle.getString("name");
            cameraAddress = bundle.getString("address");
            port = bundle.getInt("port");
            password = bundle.getString("password");
            viewerName = bundle.getString("viewerName");
        }
        else
        {
            super.finish();
        }
        setContentView(R.layout.setting);
        // AppSettings.init runs before the alias lookup below, which reads from AppSettings.
        AppSettings.init(this);
        qualityValues = getResources().getStringArray(R.array.Video_quality_values);
        titleView = (TextView) findViewById(R.id.titleMessage);
        cameraDisplayName = AppSettings.getCameraAlias(cameraName);
        if (cameraDisplayName == null || cameraDisplayName.length() == 0)
        {
            cameraDisplayName = cameraName;
        }
        titleView.setText(cameraDisplayName);
        // Only the name (id 0) and delete (id 4) rows are created here, so the list starts with
        // two rows.
        Map cameraItem = new HashMap();
        cameraItem.put("content", getResources().getString(R.string.camera_name));
        cameraItem.put("description", cameraDisplayName);
        cameraItem.put("checkbox", false);
        cameraItem.put("id", 0);
        settingItems.add(cameraItem);
        cameraItem = new HashMap();
        cameraItem.put("content", getResources().getString(R.string.delete_camera));
        cameraItem.put("description", null);
        cameraItem.put("checkbox", false);
        cameraItem.put("id", 4);
        settingItems.add(cameraItem);
        // Binds each row's content and description values to the listitem_title and
        // listitem_content views, in that order.
        settingsAdapter = new SettingsAdapter(SetCameraActivity.this, this,
                settingItems, new String[]{"content", "description"},
                new int[]{R.id.listitem_title,
                        R.id.listitem_content});
        ListView myListView = (ListView) findViewById(R.id.settingList);
        myListView.setAdapter(settingsAdapter);
        myListView.setOnItemClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Ids 0 to 3 build the rename, quality, delete confirmation and progress dialogs, and any
        // other id returns null. Managed dialogs are created once and then reused, so values set
        // here, such as the rename text and the quality index, come from the first time each
        // dialog is shown.
        Dialog dialog = null;
        switch (id)
        {
            case 0:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(
                        R.layout.viewer_alert_dialog_camera_name, null);
                final TextView nameEdit = (TextView) textEntryView
                        .findViewById(R.id.camera_name_edit);
                // Registering this activity as TextWatcher routes edits of the name field to
                // onTextChanged.
                nameEdit.setText(cameraDisplayName);
                nameEdit.addTextChangedListener(this);
                dialog = new AlertDialog.Builder(SetCameraActivity.this)
                        .setTitle(R.string.camera_name)
                        .setView(textEntryView)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new CameraNameOkListener(this))
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new CameraNameCancelListener(this))
                        .create();
                // The local variable shadows the field, and this.dialog is set only for the rename
                // dialog.
                this.dialog = dialog;
                break;
            case 1:// quality
                dialog = new AlertDialog.Builder(SetCameraActivity.this)
                        .setTitle(R.string.video_quaility)
                        .setSingleChoiceItems(qualityValues, selected,
                                new QualityChoiceListener(this))
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new QualityOkListener(this))
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new QualityCancelListener(this))
                        .create();
                break;
            case 2:
                dialog = new AlertDialog.Builder(SetCameraActivity.this)
                        .setTitle(R.string.delete_camera)
                        .setMessage(
                                getResources().getString(
                                        R.string.delete_camera_desc,
                                        cameraDisplayName))
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DeleteOkListener(this))
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new DeleteCancelListener(this)).create();
                break;
            case 3:
                // The progress dialog only gets a title and message here.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setTitle(getResources().getString(
                        R.string.alert_progress_dialog_title));
                progressDialog.setMessage(getResources().getString(
                        R.string.alert_progress_dialog_message));
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // settingsSaver may be null, so it is closed only when it is set.
        if (settingsSaver != null)
        {
            settingsSaver.close();
        }
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView a, View v, int position, long id)
    {
        // The action comes from the row's stored id. The checkbox is looked up in the clicked
        // row's view, and its current state decides which way the option flips.
        int itemCode = ((Integer) (((Map) settingItems.get(position)).get("id")))
                .intValue();
        CheckBox mCheckbox = (CheckBox) v.findViewById(R.id.checkBox);
        boolean nextCheckValue;
        switch (itemCode)
        {
            case 0:
                showDialog(0);
                break;
            case 1:
                showDialog(1);
                break;
            case 2:
                // Turning storage off also forces uploadEnabled to false in the same send; the
                // previous upload value is kept so that a failed send restores both fields.
                if (mCheckbox.isChecked())
                {
                    nextCheckValue = false;
                    settings.storeEnabled = nextCheckValue;
                    boolean upload = settings.uploadEnabled;
                    settings.uploadEnabled = false;
                    try
                    {
                        settingsSaver.sendSettings(settings);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        settings.storeEnabled = !nextCheckValue;
                        settings.uploadEnabled = upload;
                        Toast.makeText(SetCameraActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The checkbox and the upload row change only after a successful send, because
                    // the break inside the catch block skips them.
                    mCheckbox.setChecked(nextCheckValue);
                    removeUploadItem();
                }
                else
                {
                    nextCheckValue = true;
                    settings.storeEnabled = nextCheckValue;
                    try
                    {
                        settingsSaver.sendSettings(settings);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        settings.storeEnabled = !nextCheckValue;
                        Toast.makeText(SetCameraActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mCheckbox.setChecked(nextCheckValue);
                    // Enabling storage adds the upload row, but no upload value is sent at this
                    // point.
                    addUploadItem();
                }
                break;
            // Upload toggle: switching off sends uploadEnabled = false, and switching on needs a
            // stored account name.
            case 3:
                if (mCheckbox.isChecked())
                {
                    nextCheckValue = false;
                    settings.uploadEnabled = nextCheckValue;
                    try
                    {
                        settingsSaver.sendSettings(settings);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        settings.uploadEnabled = !nextCheckValue;
                        Toast.makeText(SetCameraActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mCheckbox.setChecked(nextCheckValue);
                }
                else
                {
                    // With no account stored, the account screen opens. onActivityResult then
                    // enables and sends the upload if an account was stored, and the checkbox is
                    // left unchanged here.
                    String username = AppSettings.getGoogleAccount();
                    if (username == null || username.length() == 0)
                    {
                        Intent i = new Intent(this,
                                GoogleAccountActivity.class);
                        startActivityForResult(i, 0);
                    }
                    else
                    {
                        nextCheckValue = true;
                        settings.uploadEnabled = nextCheckValue;
                        try
                        {
                            settingsSaver.sendSettings(settings);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            settings.uploadEnabled = !nextCheckValue;
                            Toast.makeText(SetCameraActivity.this,
                                    getString(R.string.network_error),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        mCheckbox.setChecked(nextCheckValue);
                    }
                }
                break;
            case 4:
                showDialog(2);
                break;
            default:
                // Ids outside 0 to 4 are only logged.
                Log.e(TAG, "invalid Item id " + itemCode);
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // Because managed dialogs are reused, the delete message is rebuilt here on each showing,
        // so it names the current cameraDisplayName rather than the one from when the dialog was
        // created.
        switch (id)
        {
            case 2:
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.setMessage(getResources().getString(
                        R.string.delete_camera_desc, cameraDisplayName));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Acts only once the rename dialog exists; BUTTON1 is the positive button, so an empty
        // name disables OK and any text enables it.
        if (dialog != null)
        {
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON1);
            if (s.length() == 0)
            {
                okButton.setEnabled(false);
            }
            else
            {
                okButton.setEnabled(true);
            }
        }
    }

}
