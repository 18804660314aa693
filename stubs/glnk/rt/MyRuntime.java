// Stands in for the glnk camera SDK's runtime: this stand-in needs no native library. It reads
// the phone as one the SDK does not run on while the lynkn.unsupported setting is true.
package glnk.rt;

public class MyRuntime {

	public static boolean supported() {
		return !Boolean.getBoolean("lynkn.unsupported");
	}

	public static void exit() {
	}
}
