// Stands in for the glnk camera SDK's runtime: this stand-in needs no native library.
package glnk.rt;

public class MyRuntime {

	public static boolean supported() {
		return true;
	}

	public static void exit() {
	}
}
