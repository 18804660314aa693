// Stands in for the glnk camera SDK: told how a connection to a camera goes.
package glnk.media;

public interface GlnkDataSourceListener {

	void onConnecting();

	void onConnected(int mode, String ip, int port);

	void onAuthorized(int result);

	void onDataRate(int bytesPresecond);

	void onDisconnected(int errcode);

	void onModeChanged(int mode, String ip, int port);

	void onReConnecting();

	void onIOCtrl(int version, byte[] data);

	void onIOCtrlByManu(byte[] data);

	void onRemoteFileResp(int version, int result, int fileDuration);

	void onRemoteFileEOF();

	void onTalkingResp(int result);
}
