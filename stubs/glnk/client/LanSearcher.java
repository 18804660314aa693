// Stands in for the glnk camera SDK's LAN search: reports, on the main thread, each stand-in
// camera that has a LAN address, then the end of the search.
package glnk.client;

public class LanSearcher {

	private OnLanSearchListener listener;

	public LanSearcher(GlnkClient client, OnLanSearchListener listener) {
		this.listener = listener;
	}

	public int start() {
		Cameras.post(new Runnable() {
			public void run() {
				for (Cameras.Camera c : Cameras.all()) {
					if (listener != null && c.lan != null) {
						listener.onSearched(c.uid, c.lan);
					}
				}
				if (listener != null) {
					listener.onSearchFinish();
				}
			}
		}, 0);
		return 0;
	}

	public void release() {
		listener = null;
	}
}
