// Stands in for the cameras the glnk camera SDK reaches: they are read from the file named by the
// lynkn.cameras setting (see stubs/cameras.txt for its form). Not part of the SDK's own API.
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class Cameras {

	public static final class Camera {
		public final String uid, user, password, lan;
		public final int channels;
		public final List<Recording> recordings = new ArrayList<Recording>();
		/** What the camera was sent over its data channel, e.g. "PTZ 11 4", "DATA 77 0000000000000000". */
		public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

		Camera(String[] f) {
			uid = f[1];
			user = f[2];
			password = f[3];
			channels = Integer.parseInt(f[4]);
			lan = "-".equals(f[5]) ? null : f[5];
		}
	}

	public static final class Recording {
		public final String name;
		public final int channel, length;
		public final Calendar start = Calendar.getInstance();

		Recording(String[] f) {
			name = f[1];
			channel = Integer.parseInt(f[2]);
			String[] day = f[3].split("/"), time = day[1].split(":");
			start.add(Calendar.DATE, -Integer.parseInt(day[0]));
			start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
			start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			length = Integer.parseInt(f[4]);
		}
	}

	private static List<Camera> cameras;

	public static synchronized List<Camera> all() {
		if (cameras == null) {
			cameras = new ArrayList<Camera>();
			String file = System.getProperty("lynkn.cameras");
			if (file != null) {
				try {
					BufferedReader in = new BufferedReader(new FileReader(file));
					for (String line; (line = in.readLine()) != null;) {
						String[] f = line.trim().split("\\s+");
						if (f[0].equals("camera")) {
							cameras.add(new Camera(f));
						} else if (f[0].equals("record")) {
							cameras.get(cameras.size() - 1).recordings.add(new Recording(f));
						}
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cameras;
	}

	/** The camera of that uid, or null when no camera answers to it. */
	public static Camera find(String uid) {
		for (Camera c : all()) {
			if (c.uid.equals(uid)) {
				return c;
			}
		}
		return null;
	}

	/** Runs r on the main thread after delay ms; every SDK callback comes this way. */
	public static void post(Runnable r, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}
}
