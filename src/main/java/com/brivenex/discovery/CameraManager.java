/*
 * Keeps one mDNS instance bound to the Wi-Fi address, used both to register this camera under TYPE
 * and to browse for others. Every state change goes through the single-thread worker, so init,
 * addListener, updateProperties, unregister, stop and close take effect in call order. An
 * updateProperties made before jmdns exists is dropped, while listeners added early start their
 * search once open succeeds. Resolved services are cached by name and replayed to each new
 * listener. Every report goes through tell, which turns a ServiceInfo into a CameraInfo.
 */
package com.brivenex.discovery;

import android.content.Context;
import android.util.Log;

import com.brivenex.camera.PasswordState;
import com.brivenex.camera.client.CameraServer;
import com.brivenex.viewer.PasswordLoader;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Publishes the camera on the network, and finds the cameras published there (mDNS on the
 * device's address). Its work runs in order on one thread of its own, off the main thread.
 */
public class CameraManager implements ServiceListener {
	static final String TYPE = "_brivenex._tcp.local.";

	private static final CameraManager instance = new CameraManager();

	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	private final List<CameraEventListener> listeners = new CopyOnWriteArrayList<CameraEventListener>();

	/** The cameras resolved so far, by name; each listener that comes later is told of them. */
	private final Map<String, ServiceInfo> resolved = new ConcurrentHashMap<String, ServiceInfo>();

	/** Cameras already reported as asking for a password. */
	private final Set<String> askedCameras = new HashSet<String>();

	private Context context;

	private JmDNS jmdns;

	private ServiceInfo service;

	private boolean searching;

	public static CameraManager getInstance() {
		return instance;
	}

	/** Readies mDNS on the device's address; nothing is made while the device has none. */
	public static void init(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		instance.context = context.getApplicationContext();
		instance.worker.execute(instance::open);
	}

	private void open() {
		InetAddress address = PasswordLoader.getLocalAddress(context);
		// A second init while already open, or an init without an address, changes nothing. The
		// host address string doubles as the mDNS host name.
		if (jmdns != null || address == null) {
			return;
		}
		try {
			jmdns = JmDNS.create(address, address.getHostAddress());
			// Listeners added before mDNS existed get their search started here.
			if (!listeners.isEmpty()) {
				search();
			}
		} catch (IOException e) {
			Log.e("CameraManager", "mDNS not started", e);
		}
	}

	private void search() {
		// The searching flag keeps a second addServiceListener for the same type from being made.
		if (jmdns != null && !searching) {
			searching = true;
			jmdns.addServiceListener(TYPE, this);
		}
	}

	public void addListener(CameraEventListener listener) {
		// The listener is added at once, so serviceResolved may reach it before its replay runs,
		// and it can then hear of one camera twice.
		listeners.add(listener);
		worker.execute(() -> {
			search();
			for (ServiceInfo info : resolved.values()) {
				tell(Collections.singletonList(listener), info);
			}
		});
	}

	public void removeListener(CameraEventListener listener) {
		// Removal takes effect at once and does not stop the search, even when no listeners are
		// left.
		listeners.remove(listener);
	}

	/** Ends the search. */
	public void stop() {
		worker.execute(() -> {
			if (jmdns != null) {
				jmdns.removeServiceListener(TYPE, this);
			}
			searching = false;
		});
	}

	/**
	 * Publishes the camera under this name at the server's port, or brings its properties up to
	 * date, with whether it asks for a password.
	 */
	public void updateProperties(String serviceName, Map<String, ?> properties) {
		Map<String, Object> published = new HashMap<String, Object>(properties);
		// The properties are copied and Authentication is read on the calling thread. For example,
		// the value is 1 when a password is set at the time of the call.
		published.put("Authentication", PasswordState.isSet() ? "1" : "0");
		worker.execute(() -> {
			if (jmdns == null) {
				return;
			}
			try {
				// The first call registers under the serviceName given then. Later calls only
				// replace the text record, so a new name takes effect only after unregister.
				if (service == null) {
					service = ServiceInfo.create(TYPE, serviceName, CameraServer.getPort(), 0, 0, published);
					jmdns.registerService(service);
				} else {
					service.setText(published);
				}
			} catch (IOException e) {
				Log.e("CameraManager", "camera not published", e);
			}
		});
	}

	/** Withdraws the published camera. */
	public void unregister() {
		worker.execute(() -> {
			if (jmdns != null) {
				jmdns.unregisterAllServices();
			}
			// Clearing service makes the next updateProperties register afresh.
			service = null;
		});
	}

	/** Withdraws the camera, ends the search and closes mDNS until the next init. */
	public void close() {
		worker.execute(() -> {
			try {
				if (jmdns != null) {
					jmdns.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			jmdns = null;
			service = null;
			searching = false;
			// resolved is emptied so that a listener added after the next init hears nothing from
			// the old session. askedCameras is kept.
			resolved.clear();
		});
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		// Added events carry no address or port. Requesting the info, with a 1 ms timeout, leads
		// to serviceResolved.
		event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1);
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		// Removal only drops the cache entry; listeners are not told.
		resolved.remove(event.getName());
		Log.i("CameraManager", "camera left: " + event.getName());
	}

	/** Comes again for each change of a camera's properties. */
	@Override
	public void serviceResolved(ServiceEvent event) {
		ServiceInfo info = event.getInfo();
		resolved.put(info.getName(), info);
		// JmDNS calls this outside the worker, which is why resolved is a concurrent map and
		// askedCameras is locked in tell.
		tell(listeners, info);
	}

	/** Tells these listeners of the camera; only its first report asks for its password. */
	private void tell(List<CameraEventListener> to, ServiceInfo info) {
		Inet4Address[] addresses = info.getInet4Addresses();
		// A service with no IPv4 address is not reported at all.
		if (addresses.length == 0) {
			return;
		}
		CameraInfo camera = new CameraInfo();
		camera.name = info.getName();
		camera.address = addresses[0].getHostAddress();
		camera.port = info.getPort();
		camera.batteryLevel = info.getPropertyString("BatteryLevel");
		boolean ask;
		synchronized (askedCameras) {
			// The add returns false for a name already asked about. With Authentication 1, the
			// first report gives onAuthRequired and every later one gives onCameraFound, even when
			// replayed to a new listener. With 0, it is always onCameraFound.
			ask = "1".equals(info.getPropertyString("Authentication")) && askedCameras.add(camera.name);
		}
		for (CameraEventListener listener : to) {
			if (ask) {
				listener.onAuthRequired(camera);
			} else {
				listener.onCameraFound(camera);
			}
		}
	}
}
