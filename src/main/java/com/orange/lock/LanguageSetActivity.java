/*
 * Lets the user choose one of four app languages (zh, en, tw, tai) from a radio group and saves
 * the choice in protected preferences. On creation, checkLag pre-selects a button. If no choice
 * has been made yet ("checklag" is false), it derives the language from the system locale;
 * otherwise it restores the saved "lag" code. Picking a button applies the locale to the
 * resources, marks the choice as made, drops the MQTT client and restarts MainActivity in a
 * cleared task. This reloads the whole UI in the new language.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;

import java.util.Locale;

public class LanguageSetActivity extends Activity implements View.OnClickListener{
	
	RadioGroup radio_group;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
  		setContentView(R.layout.activity_yuyan);
  		// initView must assign radio_group before checkLag and setListener use it.
  		initView();
  		// checkLag runs before the listener is attached, so its pre-selection does not trigger a
  		// language switch and restart.
  		checkLag();
  		setListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        // The only effect when returning to this screen is clearing the application-wide bAppStop
        // flag.
        if(MyApplication.getInstance().bAppStop){
			
			MyApplication.getInstance().bAppStop = false;
		}
	}

	private void initView()
	{
		View view = findViewById(R.id.xiyong_yuyan_title);
		ImageView iv_head_left = (ImageView)view.findViewById(R.id.iv_head_left);
		Drawable drawable = getResources().getDrawable( R.drawable.select_back_style);
		iv_head_left.setBackground(drawable);
		iv_head_left.setOnClickListener(this);
		TextView tv_head_txt = (TextView)findViewById(R.id.tv_head_txt);
		tv_head_txt.setText(R.string.ver_system_language_text_str);
		ImageView iv_head_right = (ImageView)view.findViewById(R.id.iv_head_right);
		iv_head_right.setVisibility(View.GONE);
		
		radio_group	= (RadioGroup)findViewById(R.id.radio_group);
	}    
		
	private void setListener()
	{
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to the codes btn_0 zh, btn_1 en, btn_2 tw, btn_3 tai, the same
				// codes checkLag reads back. An unknown id changes nothing here but still leads to
				// the restart below.
				switch (checkedId) {
				case R.id.btn_0:
					
					switchLanguage("zh");
					SPUtils.putProtect(LanguageSetActivity.this, "lag", "zh");
					break;
				case R.id.btn_1:
					
					switchLanguage("en");
					SPUtils.putProtect(LanguageSetActivity.this, "lag", "en");
					break;
				case R.id.btn_2:
					
					switchLanguage("tw");
					SPUtils.putProtect(LanguageSetActivity.this, "lag", "tw");
					break;
				case R.id.btn_3:
					
					switchLanguage("tai");
					SPUtils.putProtect(LanguageSetActivity.this, "lag", "tai");
					break;
				default:
					break;
				}
				// From now on checkLag restores the saved code instead of reading the system
				// locale.
				SPUtils.putProtect(LanguageSetActivity.this, "checklag", true);
		        MqttManagerService.getRxMqtt().mqttDisconnect();
				// Clearing the static client leaves no old connection object for the restarted app
				// to reuse.
				MqttManagerService.mqttAndroidClient = null;
				Intent intent = new Intent(LanguageSetActivity.this, MainActivity.class);
				// CLEAR_TASK removes every existing activity, so all screens are rebuilt under the
				// updated configuration.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("isFromSetLag", true);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void checkLag()
	{
		boolean check= (boolean) SPUtils.getProtect(LanguageSetActivity.this, "checklag", false);
		if(!check)
		{
			Configuration cfg = getResources().getConfiguration();
			String la_guage= cfg.locale.getLanguage();
			LogUtils.d("davi local  "+ cfg.locale.toLanguageTag());
			// Chinese is matched by exact locale, so zh_CN gives zh and zh_TW gives tw, but zh_HK
			// falls through to en. Thai is matched by language only, so th_TH gives tai. Any other
			// locale, such as fr_FR, gives en.
			if(cfg.locale.equals(Locale.SIMPLIFIED_CHINESE))
			{
				radio_group.check(R.id.btn_0);
				la_guage = "zh";
			}
			else if(cfg.locale.equals(Locale.TAIWAN))
			{
				radio_group.check(R.id.btn_2);
				la_guage = "tw";
			}
			else if(la_guage.equals("th"))
				{
				radio_group.check(R.id.btn_3);
				la_guage = "tai";
				}
			else
			{
				radio_group.check(R.id.btn_1);
				la_guage = "en";
			}
			// The derived code is saved, but checklag stays false, so the next visit derives it
			// again from the system locale.
			SPUtils.putProtect(LanguageSetActivity.this, "lag", la_guage);
		}
		else {
			// An empty or unrecognised saved value returns early, leaving no button checked and
			// the stored value untouched.
			String	lg=(String) SPUtils.getProtect(LanguageSetActivity.this, "lag", "");
			if(lg.equals("zh"))
			{
				radio_group.check(R.id.btn_0);
				lg = "zh";
			}else if(lg.equals("en"))
			{
				radio_group.check(R.id.btn_1);
				lg = "en";
			}else if(lg.equals("tw"))
			{
				radio_group.check(R.id.btn_2);
				lg = "tw";
			}else if(lg.equals("tai"))
			{
				radio_group.check(R.id.btn_3);
				lg = "tai";
			}
			else {
				return;
			}
			SPUtils.putProtect(LanguageSetActivity.this, "lag", lg);
		}
	}
	
	
	/**
	 * 设置语言
	 */
	protected void switchLanguage(String my_lag) {
		// Any code other than zh, tw or tai, including an unknown one, falls through to English.
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if (my_lag.equals("zh")) {
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
		}
		else if (my_lag.equals("tw")) {
			config.locale = Locale.TAIWAN; // 繁体中文
		} else if (my_lag.equals("tai")) {
			// The app's code "tai" corresponds to the language tag "th".
			config.locale =new Locale("th"); //泰语
		} else {
			config.locale = Locale.ENGLISH; //英语
		}

		// This mutates the Configuration object returned by getResources and applies it only to
		// these Resources.
		resources.updateConfiguration(config, dm);// 语言更换生效的代码!
		// The code is also stored under the separate key "language", besides the "lag" key written
		// by the listener.
		SPUtils.putProtect(LanguageSetActivity.this, "language", my_lag);
	}

	@Override
	public void onClick(View v) {
		// Only the header's back arrow is registered with this listener, so it is the only case
		// handled.
		switch (v.getId()) {
		case R.id.iv_head_left:
			finish();
			break;

		}
		
	}
}
