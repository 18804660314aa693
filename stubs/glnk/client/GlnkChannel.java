// Stands in for the glnk camera SDK's channel to one camera. start() reports, on the main thread,
// onConnecting, onConnected and onAuthorized: 1 when user and password match the stand-in
// camera's, 0 otherwise; a uid that no stand-in camera has gets onDisconnected(-1) instead.
// searchRemoteFile reports the camera's recordings in the asked time and channel mask.
package glnk.client;

import glnk.media.GlnkDataSourceListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class GlnkChannel {

	protected GlnkDataSourceListener listener;
	protected String uid, user, pwd;
	protected int streamType, channelType;
	/** The camera reached, once authorized; null before and after. */
	protected volatile Cameras.Camera camera;
	private int session;
	private final DataChannel dataChannel = new DataChannel(this);

	public GlnkChannel(DataSourceListener2 listener) {
		this.listener = listener;
	}

	public void setMetaData(String uid, String user, String pwd, int dataType, int streamType, int channelType) {
		this.uid = uid;
		this.user = user;
		this.pwd = pwd;
		this.streamType = streamType;
		this.channelType = channelType;
	}

	/** The stand-in reaches its cameras one way only. */
	public void setModeChangeable(boolean changeable) {
	}

	public void start() {
		final Cameras.Camera c = Cameras.find(uid);
		post(() -> listener.onConnecting(), 0);
		if (c == null) {
			post(() -> listener.onDisconnected(-1), 0);
			return;
		}
		// 1: reached on the LAN, 2: through the relay
		post(() -> listener.onConnected(c.lan != null ? 1 : 2, c.lan != null ? c.lan : "", c.lan != null ? 8000 : 0), 0);
		post(() -> {
			boolean ok = c.user.equals(user) && c.password.equals(pwd);
			camera = ok ? c : null;
			listener.onAuthorized(ok ? 1 : 0);
			if (ok) {
				authorized();
			}
		}, 0);
	}

	/** Called on the main thread right after a successful onAuthorized. */
	protected void authorized() {
	}

	public void stop() {
		session++;
		camera = null;
	}

	public void release() {
		stop();
		listener = null;
	}

	public DataChannel getDataChannel() {
		return dataChannel;
	}

	public int searchRemoteFile(long channelMask, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int endYear, int endMonth, int endDay, int endHour) {
		Cameras.Camera c = camera;
		if (c == null) {
			return -1;
		}
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.clear();
		from.set(startYear, startMonth - 1, startDay, startHour, 0);
		to.clear();
		to.set(endYear, endMonth - 1, endDay, endHour, 0);
		to.add(Calendar.HOUR_OF_DAY, 1);
		final List<Cameras.Recording> found = new ArrayList<Cameras.Recording>();
		for (Cameras.Recording r : c.recordings) {
			if (!r.start.before(from) && r.start.before(to) && (channelMask >> r.channel & 1) != 0) {
				found.add(r);
			}
		}
		found.sort(Comparator.comparing((Cameras.Recording r) -> r.start));
		post(() -> {
			DataSourceListener2 l = (DataSourceListener2) listener;
			for (Cameras.Recording r : found) {
				Calendar s = r.start, e = (Calendar) s.clone();
				e.add(Calendar.SECOND, r.length);
				l.onRemoteFileSearchItem(r.name, 1, s.get(Calendar.YEAR), s.get(Calendar.MONTH) + 1,
						s.get(Calendar.DAY_OF_MONTH), s.get(Calendar.HOUR_OF_DAY), s.get(Calendar.MINUTE),
						s.get(Calendar.SECOND), 0, e.get(Calendar.YEAR), e.get(Calendar.MONTH) + 1,
						e.get(Calendar.DAY_OF_MONTH), e.get(Calendar.HOUR_OF_DAY), e.get(Calendar.MINUTE),
						e.get(Calendar.SECOND), 0);
			}
			l.onRemoteFileSearchResp(1, found.size());
		}, 0);
		return 0;
	}

	/** Runs r on the main thread after delay ms, unless the channel was stopped meanwhile. */
	protected void post(final Runnable r, long delay) {
		final int s = session;
		Cameras.post(() -> {
			if (s == session && listener != null) {
				r.run();
			}
		}, delay);
	}
}
