/*
 * Settings screen with one switch, stored in the "liuliang" preferences, and a back arrow to the
 * device list. onCreate sets the switch from getState before attaching its listener, so that first
 * setChecked does not write back, and every later toggle is stored at once through setState.
 * setlistener keeps a PlayerActivity.Setoprate callback in a field.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.SharedHandler;
import com.talretix.lynkn.widget.utils.SwitchButton;

public class SettingActivity extends Activity {
	
	
	private ImageView backImageView;
	private CheckBox checkBox;
	private SwitchButton switchButton;
	private SharedPreferences myPreferences;
	private SharedPreferences.Editor editor;
    private Switch warningSwitch;
    
    public static final String action = "jason.broadcast.action";
    
    
    private static final int OPEN = 6 ;
    private static final int CLOSE = 7 ;
    
    
    
    private PlayerActivity.Setoprate setoprate;
    private SharedHandler sharedHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		//获取SwitchButton实例
		switchButton = (SwitchButton) findViewById(R.id.switch_setting);
        // The switch state is the boolean "liuliang_set" in the "liuliang" preferences, and it
        // reads as true until first stored, as PlayerActivity reads it.
        myPreferences = this.getSharedPreferences("liuliang",MODE_PRIVATE);
        
        if(getState()){
			switchButton.setChecked(true);
		}else{
			switchButton.setChecked(false);
		}
		//监听SwitchButton的选中情况
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Both branches store isChecked, so any toggle writes the new value.
				if(isChecked){
					setState(isChecked);
				}else{
					setState(isChecked);
				}
			}
		});
		
		backImageView = (ImageView)findViewById(R.id.setting_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a new DeviceListActivity and finishes this one, then applies the right_in
				// and right_out animation to the switch.
				Intent intent = new Intent(SettingActivity.this, DeviceListActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	
	}
	
	public void setState(boolean set){
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.putBoolean("liuliang_set", set);
		// commit writes synchronously and returns whether it succeeded, so the value is stored
		// before the listener returns.
		editor.commit();
	}
	
	public boolean getState(){
		boolean set = myPreferences.getBoolean("liuliang_set", true);
		return set;
	}
	
	
    
	@SuppressWarnings("unused")
	public void registerBoradcastReceiver() {
	}

	@SuppressWarnings("unused")
	public void unregisterBoradcastReceiver() {
	}
	
	public void setlistener(PlayerActivity.Setoprate setoprate) {
		 this.setoprate = setoprate;
	 }
}
