// Stands in for the glnk camera SDK: a connection listener that is also told the results of a
// search of the camera's recordings. Every callback does nothing unless overridden.
package glnk.client;

import glnk.media.GlnkDataSourceListener;

public class DataSourceListener2 implements GlnkDataSourceListener {

	public void onConnecting() {
	}

	public void onConnected(int mode, String ip, int port) {
	}

	public void onAuthorized(int result) {
	}

	public void onDataRate(int bytesPresecond) {
	}

	public void onDisconnected(int errcode) {
	}

	public void onModeChanged(int mode, String ip, int port) {
	}

	public void onReConnecting() {
	}

	public void onIOCtrl(int version, byte[] data) {
	}

	public void onIOCtrlByManu(byte[] data) {
	}

	public void onRemoteFileResp(int version, int result, int fileDuration) {
	}

	public void onRemoteFileEOF() {
	}

	public void onTalkingResp(int result) {
	}

	public void onRemoteFileSearchItem(String fileName, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int startMs, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond, int endMs) {
	}

	public void onRemoteFileSearchResp(int result, int count) {
	}
}
