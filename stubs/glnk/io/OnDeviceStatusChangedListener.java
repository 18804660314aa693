// Stands in for the glnk camera SDK: told a camera's status (1 online, 0 unknown).
package glnk.io;

public interface OnDeviceStatusChangedListener {

	void onChanged(String gid, int status);
}
