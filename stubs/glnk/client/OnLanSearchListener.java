// Stands in for the glnk camera SDK: told each camera found on the LAN, then the end of the search.
package glnk.client;

public interface OnLanSearchListener {

	void onSearched(String gid, String ip);

	void onSearchFinish();
}
