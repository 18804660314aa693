// Stands in for the glnk camera SDK's data channel: what is sent reaches the stand-in camera
// (its received list) once the channel is authorized; before that nothing is sent.
package glnk.client;

public class DataChannel {

	private final GlnkChannel channel;

	DataChannel(GlnkChannel channel) {
		this.channel = channel;
	}

	public int sendData(int type, byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return send("DATA " + type + " " + hex);
	}

	public int sendPTZCmd(int cmd, int speed) {
		return send("PTZ " + cmd + " " + speed);
	}

	private int send(String what) {
		Cameras.Camera c = channel.camera;
		if (c == null) {
			return -1;
		}
		c.received.add(what);
		return 0;
	}
}
