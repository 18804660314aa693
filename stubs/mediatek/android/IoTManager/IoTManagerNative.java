/*
 * Stand-in for mediatek.android.IoTManager.IoTManagerNative, the MediaTek smart-connection
 * library (JNI) that sends the Wi-Fi credentials to a camera waiting to be set up. Nothing is
 * sent over the air here: while a connection runs, a stand-in camera whose uid is the setting
 * lynkn.smartlink.uid listens on loopback UDP port 10010 and answers each probe
 * "elec_smarLink_" + HHmm with "elec_" + HHmm + uid. Without that setting no camera answers.
 */
package mediatek.android.IoTManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class IoTManagerNative {

	private static final int PORT = 10010;
	private static final String PROBE = "elec_smarLink_";

	/* the running connection's camera; one at a time, like the library's own state */
	private static DatagramSocket camera;
	/* the camera's receiving thread, joined on a stop so that the port is free again */
	private static Thread listener;

	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection() {
		return 0;
	}

	/**
	 * Starts a connection (ending any earlier one) and brings up the stand-in camera. Returns 0,
	 * or -1 if the camera cannot listen.
	 */
	public int StartSmartConnection(String phone, String key, char[] ssid, String target,
			byte authMode) {
		synchronized (IoTManagerNative.class) {
			StopSmartConnection();
			final String uid = System.getProperty("lynkn.smartlink.uid", "");
			if (uid.length() == 0) {
				return 0;
			}
			final DatagramSocket socket;
			try {
				socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
			} catch (SocketException e) {
				return -1;
			}
			camera = socket;
			listener = new Thread() {
				@Override
				public void run() {
					byte[] buf = new byte[64];
					while (true) {
						DatagramPacket probe = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(probe);
							String text = new String(buf, 0, probe.getLength(), "US-ASCII");
							if (text.matches(PROBE + "\\d{4}")) {
								byte[] reply = ("elec_" + text.substring(PROBE.length()) + uid)
										.getBytes("US-ASCII");
								socket.send(new DatagramPacket(reply, reply.length,
										probe.getSocketAddress()));
							}
						} catch (IOException e) {
							// closed by StopSmartConnection
							return;
						}
					}
				}
			};
			listener.start();
			return 0;
		}
	}

	public int StopSmartConnection() {
		synchronized (IoTManagerNative.class) {
			if (camera != null) {
				camera.close();
				camera = null;
				try {
					listener.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return 0;
		}
	}
}
