// Stands in for the glnk camera SDK's client: keeps the uids added to it (from any thread) and
// tells its listener, on the main thread, each one's status: 1 when the stand-in camera exists,
// 0 (unknown) otherwise.
package glnk.client;

import android.content.Context;

import glnk.io.OnDeviceStatusChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlnkClient {

	private static GlnkClient instance = new GlnkClient();

	private Context context;
	private final List<String> gids = new CopyOnWriteArrayList<String>();
	private OnDeviceStatusChangedListener listener;

	public static GlnkClient getInstance() {
		return instance;
	}

	/** A new application context starts afresh, as a new process would. */
	public void init(Context context, String agent, String user, String password, int a, int b) {
		if (this.context != context) {
			release();
			this.context = context;
		}
	}

	public void setStatusAutoUpdate(boolean update) {
	}

	public int start() {
		return 0;
	}

	public void addGID(String gid) {
		if (!gids.contains(gid)) {
			gids.add(gid);
			report(gid);
		}
	}

	public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l) {
		listener = l;
		for (String gid : gids) {
			report(gid);
		}
	}

	public void release() {
		gids.clear();
		listener = null;
	}

	private void report(final String gid) {
		final OnDeviceStatusChangedListener l = listener;
		if (l != null) {
			Cameras.post(new Runnable() {
				public void run() {
					l.onChanged(gid, Cameras.find(gid) != null ? 1 : 0);
				}
			}, 0);
		}
	}
}
