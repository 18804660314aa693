/*
 * Builds a one-row list from the "myuid" extra and shows it through SerChedDevAdpter. Tapping that
 * row opens NewAddDevActivity in add mode ("style" 0), with the uid locked ("shou" false) and one
 * channel, then closes this screen.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.SerChedDevAdpter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the camera whose access point ApSetTwoActivity joined (extra "myuid"). A tap adds it
 * through NewAddDevActivity, as SerchedActivity's rows do.
 */
public class ApserchedActivity extends Activity {
	private ListView listview = null;
	private SerChedDevAdpter adapter = null;
	/**
	 * Row maps for the adapter, which the click listener reads at the same position; here it only
	 * ever holds the single entry added in onCreate.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_serched);

		back = (ImageView) findViewById(R.id.ap_serched_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});

		HashMap<String, Object> m = new HashMap<String, Object>();
		// The launching intent must carry extras with "myuid". The value goes under "gid" because
		// that is the key the click listener reads back as "mydid".
		m.put("gid", getIntent().getExtras().getString("myuid"));
		list.add(m);
		listview = (ListView) findViewById(R.id.ap_serched_list);
		adapter = new SerChedDevAdpter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(ListClickListener);
	}

	private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ApserchedActivity.this,
					NewAddDevActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mydid", (String) list.get(position).get("gid"));
			bundle.putInt("style", 0);
			bundle.putBoolean("shou", false);
			bundle.putInt("mychannels", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means backing out of the add screen does not return to this list.
			finish();
		}
	};
}
