/*
 * Shows two lists of viewer tags, those connecting and those paired, and lets the user delete an
 * entry from either after a confirmation dialog, keeping the on-screen counts in step. onCreate
 * gathers tags from ConnectionManager and BrowserViewerManager and reads the paired tags from
 * PasswordState, then initViews fills both ListViews. A list that would be empty holds one
 * placeholder string instead, so the ListView shows a message, and updateCounts counts that lone
 * placeholder as zero. The static delete helpers edit the backing lists, refresh the adapters and
 * counts, and pass the removal on to the managers.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.R;
import com.brivenex.web.BrowserViewerManager;
import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.PasswordState;
import com.brivenex.camera.connection.ViewerConnection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CameraViewerActivity extends Activity {

	private String[] pairedViewers;
	/**
	 * onCreate replaces this list with the combined tags before initViews runs. The adapter built
	 * there wraps whatever list object is here at that moment, so later edits must go to that same
	 * object.
	 */
	List<String> connectingViewers = new ArrayList<String>();
	ArrayList<String> pairedViewerList = new ArrayList<String>();
	static final String TAG = CameraViewerActivity.class.getName();
	String selectedConnecting;
	String selectedPaired;
	/**
	 * These placeholders are filled from string resources in initViews. Entries are compared
	 * against them with equals to tell a list that is really empty.
	 */
	String noPairedViewer = null;
	String noConnectingViewer = null;

	private ListView connectingList;
	private ArrayAdapter pairedAdapter;
	private ArrayAdapter connectingAdapter;
	private ListView pairedList;

	/**
	 * Gives a ListView enough height to show every row without scrolling. Each row is built and
	 * measured, 20 px is added per row, and then one divider per row. For example, 3 rows of 40 px
	 * with a 1 px divider give 3*(40+20)+3*1 = 183. Nothing happens when the adapter is null.
	 */
	private static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int view_widthMeasureSpec = View.MeasureSpec.UNSPECIFIED;
			int view_heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;
			int totalHeight = 0;
			
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(view_widthMeasureSpec, view_heightMeasureSpec
						+ 10);
				totalHeight += listItem.getMeasuredHeight() + 20;
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount()));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Puts the placeholder back if this removal empties the list, and updates counts and lists
	 * before the manager is told. A tag that is not in the list changes nothing locally but is
	 * still passed to a manager.
	 */
	private void removeConnectingViewer(String viewerTag) {
		connectingViewers.remove(viewerTag);
		if (connectingViewers.size() == 0) {
			connectingViewers.add(noConnectingViewer);
		}
		updateCounts();
		refreshLists();

		// browser viewers and camera connections are removed by different managers
		if (viewerTag.startsWith("Browser")) {
			BrowserViewerManager.removeViewer(viewerTag);
		} else {
			ConnectionManager.removeViewer(viewerTag);
		}
	}
	
	private void initViews() {
		// initiate the view
		// set number of connectingViewers and pairedViewers on screen
		TextView connecting = (TextView) findViewById(R.id.connecting);
		TextView paired = (TextView) findViewById(R.id.paired);

		noConnectingViewer = getString(R.string.camera_viewer_no_connecting_viewer);
		noPairedViewer = getString(R.string.camera_viewer_no_paired_viewer);

		// The count is set before the placeholder is added below, so it shows the real number, 0
		// when nothing is connecting.
		connecting.setText(getString(R.string.camera_viewer_connecting,
				connectingViewers.size()));
		if (connectingViewers.size() == 0) {
			connectingViewers.add(noConnectingViewer);
		}

		// Paired tags are copied into pairedViewerList so that deletions can edit them. A null or
		// empty array leaves only the placeholder and shows a count of 0.
		if (pairedViewers != null && pairedViewers.length > 0) {
			for (int i = 0; i < pairedViewers.length; i++) {
				pairedViewerList.add(pairedViewers[i]);
			}
			paired.setText(getString(R.string.camera_viewer_paired,
					pairedViewerList.size()));
		} else {
			pairedViewerList.add(noPairedViewer);
			paired.setText(getString(R.string.camera_viewer_paired, 0));
		}

		// populating lists
		connectingList = (ListView) findViewById(R.id.connectingList);

		connectingAdapter = new ArrayAdapter(this,
				R.layout.camera_viewer_list_item, connectingViewers);

		connectingList.setAdapter(connectingAdapter);
		setListViewHeight(connectingList);

		connectingList.setOnItemClickListener(new ConnectingItemClickListener(this));
		pairedList = (ListView) findViewById(R.id.pairedList);

		pairedAdapter = new ArrayAdapter(this,
				R.layout.camera_viewer_list_item, pairedViewerList);
		pairedList.setAdapter(pairedAdapter);
		setListViewHeight(pairedList);

		pairedList.setOnItemClickListener(new PairedItemClickListener(this));
	}
	
	/**
	 * Adapters must be told that their lists changed. The heights are computed again because
	 * setListViewHeight fixes each height to the current row count.
	 */
	final void refreshLists() {
		connectingAdapter.notifyDataSetChanged();
		setListViewHeight(connectingList);

		pairedAdapter.notifyDataSetChanged();
		setListViewHeight(pairedList);
	}

	/**
	 * Static entry point, so that code holding only the activity can remove a connecting viewer.
	 */
	static void deleteConnectingViewer(CameraViewerActivity activity, String viewerTag) {
		activity.removeConnectingViewer(viewerTag);
	}

	final void updateCounts() {
		// set number of connectingViewers and pairedViewers on screen
		TextView connecting = (TextView) findViewById(R.id.connecting);
		TextView paired = (TextView) findViewById(R.id.paired);

		int connectingNum;
		int pairedNum;

		// A list holding only the placeholder counts as 0, while a list holding one real tag
		// counts as 1.
		if (connectingViewers.size() == 1
				&& (connectingViewers.get(0).equals(noConnectingViewer))) {
			connectingNum = 0;
		} else {
			connectingNum = connectingViewers.size();
		}

		if (pairedViewerList.size() == 1
				&& (pairedViewerList.get(0).equals(noPairedViewer))) {
			pairedNum = 0;
		} else {
			pairedNum = pairedViewerList.size();
		}

		connecting.setText(getString(R.string.camera_viewer_connecting,
				connectingNum));
		paired.setText(getString(R.string.camera_viewer_paired, pairedNum));
	}

	/**
	 * Also removes the tag from the connecting list through removeConnectingViewer. The result is
	 * then saved through PasswordState, and the counts are updated last, after the placeholder may
	 * have been added back.
	 */
	static void deletePairedViewer(CameraViewerActivity activity, String viewerTag) {
		activity.removeConnectingViewer(viewerTag);
		activity.pairedViewerList.remove(viewerTag);
		if (activity.pairedViewerList.size() == 0) {
			activity.pairedViewerList.add(activity.noPairedViewer);
		}
		activity.refreshLists();
		ConnectionManager.removeViewer(viewerTag);

		// store the remaining paired viewers, or clear them when only the placeholder is left
		if (activity.pairedViewerList.size() != 0) {
			if (activity.pairedViewerList.size() == 1
					&& (activity.pairedViewerList.get(0).equals(activity.noPairedViewer))) {
				PasswordState.clearPairedViewers();
			} else {
				PasswordState.setPairedViewers(activity.pairedViewerList);
			}
		}
		activity.updateCounts();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* create the view */
		setContentView(R.layout.camera_viewer);
		TextView titleMsg = (TextView) findViewById(R.id.titleMessage);
		titleMsg.setText(R.string.viewer);

		// Connection tags come first, then browser tags. This combined list becomes the connecting
		// list that the adapter will wrap.
		List<String> combined = new ArrayList<String>();
		LinkedList<ViewerConnection> list = ConnectionManager.getViewerConnections();
		for (int i = 0; i < list.size(); i++) {
			combined.add(list.get(i).getViewerTag());
		}
		combined.addAll(BrowserViewerManager.getViewerTags());
		connectingViewers = combined;

		// PasswordState is initialised with this activity before its paired viewers are read.
		PasswordState.init(this);
		pairedViewers = PasswordState.getPairedViewers();
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 0: // delete a connecting viewer
			builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.delete_connecting_viewer))
					.setMessage(
							getString(R.string.delete_connecting_viewer_desc,
									selectedConnecting))
					.setPositiveButton(R.string.yes, new ConfirmDeleteConnectingListener(this))
					.setNegativeButton(R.string.no, new CancelDeleteConnectingListener(this));
			dialog = builder.create();
			break;
		case 1: // delete a paired viewer
			builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.delete_paired_viewer))
					.setMessage(
							getString(R.string.delete_paired_viewer_desc,
									selectedPaired)).setPositiveButton(
									R.string.yes, new ConfirmDeletePairedListener(this))
					.setNegativeButton(R.string.no, new CancelDeletePairedListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the activity finishes with result code 5 and no data instead of
		// the default handling.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			setResult(5, null);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 0) {
			((AlertDialog) dialog).setMessage(getString(
					R.string.delete_connecting_viewer_desc, selectedConnecting));
		} else if (id == 1) {
			((AlertDialog) dialog).setMessage(getString(
					R.string.delete_paired_viewer_desc, selectedPaired));
		}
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
