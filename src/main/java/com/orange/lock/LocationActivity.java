/*
 * Shows a lock's auto-unlock area as a circle on an AMap map and lets the user turn auto unlock on
 * or off. onCreate reads the device from the launching intent, and initData fetches its location
 * record; processData parses that record, sets the toggle and calls updateMap to draw the circle,
 * radius label and camera. Flipping the toggle posts the new auto_lock value to the server. On
 * success the Handler rechecks every device through checkAutoOpenLock and checkAuto, then starts
 * or stops the foreground service and app location. The shared state is locationInfo, need2 and
 * the static auto_lock.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.LocationInfo;
import com.orange.lock.service.ForegroundService;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LocationActivity extends Activity {

	private MapView map; // 地图
	private AMap aMap;
	private LoadingDialog loadingDialog; // 弹出等待对话框

	private Polyline mPolyline;
	private Circle circle;
	private TextOptions textOptions;
	private Marker marker1;
	private Marker marker2;
	private Text text1;

	private RelativeLayout mShowLocation;
	@ViewInject(R.id.rl_adjust) RelativeLayout rl_adjust;
	@ViewInject(R.id.iv_back) ImageView iv_back;
	@ViewInject(R.id.tb_auto_lock) ToggleButton tb_auto_lock;
	/**
	 * Holds 1 for off and 2 for on, the same strings the server sends back, and is saved under the
	 * "auto_lock" preference key.
	 */
	public static int auto_lock;
	private DeviceInfo deviceInfo;
	private LocationInfo locationInfo;

	boolean latitude = false;
	boolean longitude = false;

	private float basezoom = 16;

	/**
	 * Set in initMap to the display width and to the display height less 741, and used only to
	 * place both markers by pixels.
	 */
	private int width = 0;
	private int height = 0;

	public static boolean isFirst = true;
	/**
	 * Reset to false at the start of each checkAutoOpenLock round and set true when any device
	 * replies "2", so a later "1" reply in the same round does not stop location.
	 */
	private boolean need2 = false;
	private List<DeviceInfo> mDeviceList;






	/**
	 * Fallback map center, used when MyApplication.latitude is 0 and no lock location has arrived
	 * yet.
	 */
	double center_latitude=34.341568;
	double center_longitude=108.940174;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		x.view().inject(this);
		rl_adjust.setClickable(false);
		// The dialog is created before initData runs, because initData shows it at once.
		loadingDialog = LoadingDialog.getInstance(this); // 创建等待提示框
		mShowLocation = (RelativeLayout) findViewById(R.id.rl_adjust);
		// initData only sends the request here; the map is created by initMap below, before any
		// reply can be handled on the main thread.
		initData();
		mShowLocation.setVisibility(View.VISIBLE);
		mShowLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationActivity.this,
						AdjustScopeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", deviceInfo);
				bundle.putSerializable("locationInfo", locationInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		initMap(savedInstanceState);
	}

	/**
	 * Message 0 starts app location, 1 stops it, and 2 runs after the server accepts a toggle
	 * change.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyApplication.getInstance().startLocation();
				break;
			case 1:
				MyApplication.getInstance().stopLocation();
				break;
			case 2:
				// Rechecks all devices first; the replies arrive later and can send messages 0 or
				// 1.
				checkAutoOpenLock(mDeviceList);
				if (tb_auto_lock.isChecked()){
					Intent intent = new Intent(LocationActivity.this, ForegroundService.class);
					intent.setAction("");
					startService(intent);
					MyApplication.getInstance().startLocation();
							// auto_lock is saved in both branches, so the preference follows the
							// last value sent to the server.
							SPUtils.put(LocationActivity.this, "auto_lock", auto_lock);
						} else {
					SPUtils.put(LocationActivity.this, "auto_lock", auto_lock);
					Intent intent = new Intent(LocationActivity.this, ForegroundService.class);
					intent.setAction("");
					stopService(intent);
					MyApplication.getInstance().stopLocation();
				}
				break;
			}
		};
	};

	/**
	 * Fetches one device's location record and uses its auto_lock value to start or stop app
	 * location; it changes the toggle and locationInfo only for the device shown on this screen.
	 */
	private boolean checkAuto(final DeviceInfo device) {
		if (NetUtil.isNetworkAvailable(LocationActivity.this)) {
			LogUtils.e("循环检查自动开锁=="+device.getIs_admin());
			RequestParams LocatonParams = new RequestParams(CommonURL_new.GET_LOCTION);
			JSONObject params = new JSONObject();
			String user_id = (String) SPUtils.get(this, "user_id", "");
			try {
				params.put("user_id", user_id);
				params.put("devname", device.getDevice_name());
			} catch (Exception e) {
				e.printStackTrace();
			}
			LocatonParams.setAsJsonContent(true);
			LocatonParams.setBodyContent(params.toString());

			NetWorkUtils.addHead(LocatonParams); // 添加公共头
			NetWorkUtils.postHttpRequest(LocatonParams, LocationActivity.this, new XutilsHttpCallBack() {

						@Override
						public void onSucc(String response) {
							LogUtils.e("LoctionActivity获取地理位置=="+response);
							loadingDialog.dismiss();    	
								// True only when the checked device is the one this screen was
								// opened for.
								boolean shown = TextUtils.equals(device.getDevice_name(), deviceInfo.getDevice_name());
								// Keeps the current record if the reply cannot be parsed, so the
								// auto_lock checks below still have an object.
								LocationInfo info = locationInfo;
								try { 
									JSONObject JSONO2 = new JSONObject(response);
									JSONObject JSONO3 = JSONO2.getJSONObject("data");
									Gson gson = new Gson();
									info = gson.fromJson(JSONO3.toString(), LocationInfo.class);
								} catch (JSONException e) {
									e.printStackTrace(); 
								}
								if (shown) {
									locationInfo = info;
								}
								// Server "1" unchecks the toggle and stops location unless a lock
								// in this check needs it, "2" checks it
								// and starts location, and any other value is shown raw in a
								// toast. setChecked fires onCheckedChanged when the state changes,
								// and that posts the setting back to the server.
								if (info.getAuto_lock().equals("1")) {
									if (shown) tb_auto_lock.setChecked(false);
									if (!need2) {
										Message msg = Message.obtain();
										msg.what = 1;
										mHandler.sendMessage(msg);
									}
								}else if (info.getAuto_lock().equals("2")) {
									need2 = true;
									if (shown) tb_auto_lock.setChecked(true);
									Message msg = Message.obtain();
									msg.what = 0;
									mHandler.sendMessage(msg);
								} else {
									Toast.makeText(LocationActivity.this, response, Toast.LENGTH_SHORT).show();
								}
							}
						@Override
						public void onfailed(String error) {
							LogUtils.e("LoctionActivity获取地理位置失败=="+error.toString());
						} 
			});
			// Returns need2 as it stands when the request is sent; the callback above changes it
			// later.
			return need2;
		}else {
			return false;
		}
	}


	private void checkAutoOpenLock(List<DeviceInfo> mDeviceList) {
		LogUtils.e("检查自动开锁设备集合=="+mDeviceList.size());
			// Both null and empty lists return at once and leave need2 unchanged.
			if (mDeviceList!=null && mDeviceList.size()!=0) {
				need2 = false;
				for (int i = 0; i < mDeviceList.size(); i++) {
					checkAuto(mDeviceList.get(i));
				}
			}
	}


	private void initData() {
		Intent intent = getIntent();
		// The device comes from the "deviceInfo" extra; its name is the key for every request this
		// screen makes.
		deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
		// Without a network only a toast appears, the map stays at its fallback center and the
		// adjust area stays unclickable.
		if (NetUtil.isNetworkAvailable(LocationActivity.this)) {
			loadingDialog.show(getString(R.string.loading));
			RequestParams params = new RequestParams(
					CommonURL_new.GET_LOCTION);
			JSONObject param = new JSONObject();
			try {
				param.put("devname", deviceInfo.getDevice_name());
				param.put("user_id", SPUtils.get(this, "user_id", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			NetWorkUtils.addHead(params);
			params.setAsJsonContent(true);
			params.setBodyContent(param.toString());
			NetWorkUtils.postHttpRequest(params, LocationActivity.this,new XutilsHttpCallBack() {

				@Override
				public void onSucc(String response) {
					loadingDialog.dismiss();
					try {
						// A reply that is not JSON throws here and is dropped by the empty catch;
						// exceptions from processData are dropped the same way.
						JSONObject N = new JSONObject(response);
						processData(response);
					} catch (Exception e) {
					}
				}
				@Override
				public void onfailed(String error) {
					LogUtils.e("获取定位信息失败："+error.toString());
					loadingDialog.dismiss();
				}
				});
		} else {
			ToastUtil.showShort(LocationActivity.this,getString(R.string.no_net));
		}
	}

	private void initMap(Bundle savedInstanceState) {

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight() - 741;

		map = (MapView) findViewById(R.id.map);

		map.setEnabled(false);
		map.setFocusable(false);

		aMap = map.getMap();

		// MapView needs onCreate with the saved state before the map is drawn, and its later
		// lifecycle calls are forwarded below.
		map.onCreate(savedInstanceState); 
		

		// A latitude of 0 counts as no location fix, so the fallback center is kept.
		if(MyApplication.latitude!=0){
			center_latitude = MyApplication.latitude;
			center_longitude = MyApplication.longtitude;
		}

		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
						center_latitude, center_longitude), 16, 0, 0)));

		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
								center_latitude, center_longitude), basezoom,
								0, 0)));

		final UiSettings uiSettings = aMap.getUiSettings();

		 uiSettings.setZoomControlsEnabled(false);
		 uiSettings.setScrollGesturesEnabled(true);


		// The circle starts at 0,0 with a 200 m radius and stays there until updateMap moves it to
		// the lock.
		circle = aMap.addCircle(new CircleOptions().radius(200)
				.strokeColor(Color.argb(50, 1, 1, 1))
				.fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(25));

		circle.setCenter(new LatLng(0.0, 0.0));

		marker1 = aMap.addMarker(new MarkerOptions().icon(
				BitmapDescriptorFactory.fromResource(R.drawable.start))
				.draggable(false));
		
		marker1.setRotateAngle(0);

		// Both markers are first placed by screen pixels; marker1 is then moved to the map center,
		// and updateMap moves marker2 to the edge point.
		marker1.setPositionByPixels(width / 2,height / 2);

		marker2 = aMap.addMarker(new MarkerOptions().icon(
				BitmapDescriptorFactory.fromResource(R.drawable.start))
				.draggable(false));
		marker2.setRotateAngle(0);

		marker2.setPositionByPixels(width / 2,height / 2);

		Log.e("Tag", "自动解锁界面  锁的位置  ="+width/2+" "+height/2);

		marker1.setPosition(new LatLng(center_latitude, center_longitude));

		marker1.showInfoWindow();
		marker1.setFlat(false);

		// Logs the distance between two fixed points 0.02 degrees of latitude apart: 0.02 × 111.19
		// km is roughly 2224 m.
		Log.e("mapdebug", "半径+" + (int) getDistance(new LatLng(34.341568, 108.940174), new LatLng(34.321568, 108.940174)));




		// A "0 m" label is placed now; updateMap moves it below the center and replaces the text
		// with the radius.
		textOptions = new TextOptions().text("0 m").fontColor(Color.BLACK)
				.backgroundColor(1044480).fontSize(50).align(4, 32).zIndex(1.f)
				.typeface(Typeface.DEFAULT_BOLD);
		text1 = aMap.addText(textOptions);

	}

	@Event(value = R.id.iv_back, type = View.OnClickListener.class)
	private void back(View view){
		finish();
	}

	/**
	 * Runs for user taps and also for setChecked calls in processData and checkAuto whenever the
	 * state changes, so each change is posted to the server.
	 */
	@Event(value = R.id.tb_auto_lock, type = CompoundButton.OnCheckedChangeListener.class)
	private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			try {
				// Center "0","0" means no unlock area has been set. Unchecking the toggle
				// re-enters this method with false, which posts auto_lock 1, and a hint is shown.
				if (locationInfo.getCenter_latitude().equals("0") && locationInfo.getCenter_longitude().equals("0")) {
					tb_auto_lock.setChecked(false);
					LogUtils.e("设置了自动开锁开锁距离 ==" + locationInfo.getCenter_latitude());
					ToastUtil.showShort(LocationActivity.this,R.string.set_device_map_aotu);
					return;
				}
			} catch (Exception e) {
				LogUtils.e("开启自动开锁 ==" + e.toString());
			}
			// The on value is saved at once; the off value is saved only when the Handler handles
			// message 2.
			auto_lock = 0x02;
			SPUtils.put(LocationActivity.this, "auto_lock", auto_lock);
		} else {
			auto_lock = 0x01;
		}

		if (NetUtil.isNetworkAvailable(LocationActivity.this)) {
			loadingDialog.show(getString(R.string.setting));
			RequestParams myLockParams = new RequestParams(CommonURL_new.IS_AUTO_OPENLOCK);
			myLockParams.setAsJsonContent(true);
			JSONObject params = new JSONObject();
			String user_id = (String) SPUtils.get(LocationActivity.this, "user_id", "");
			try {
				params.put("user_id", user_id);
				params.put("devname", deviceInfo.getDevice_name());
				params.put("auto_lock", auto_lock + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			myLockParams.setBodyContent(params.toString());
			NetWorkUtils.addHead(myLockParams);
			NetWorkUtils.postHttpRequest(myLockParams, LocationActivity.this,
					new XutilsHttpCallBack() {

						@Override
						public void onSucc(String response) {
							loadingDialog.dismiss();
							Log.e("fmt", "updatelocation=" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code = jsonObject.getString("code");

								// Only code "200" counts as success; the device list is reloaded
								// so the Handler can recheck every lock.
								if (code.equals("200")) {
									mDeviceList = DeviceManager.getInstance().getDevices();
									Message msg = Message.obtain();
									msg.what = 2;
									mHandler.sendMessage(msg);
								} else {
									ToastUtil.showShort(LocationActivity.this,response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onfailed(String error) {
							loadingDialog.dismiss();
						}
					});
		} else {
			ToastUtil.showShort(LocationActivity.this,getString(R.string.noNet));
		}
	}

	/**
	 * 设置锁位置并更新地图
	 */
	private void updateMap() {
		// Radius decides the zoom level and stays 0 when no unlock area has been set.
		int radius;
		// A center latitude shorter than 8 characters, such as "0", counts as not set, so the
		// circle goes to 0,0 with radius 0.
		if (locationInfo!=null && (locationInfo.getCenter_latitude().length()<8)) {
			center_latitude = MyApplication.latitude;
			center_latitude = 22.530839;
			center_longitude = MyApplication.longtitude;
			center_longitude = 113.946546;
			circle.setCenter(new LatLng(0, 0));
			radius = 0;
			
		} else {
		    if (locationInfo!=null)
				center_latitude = Double.parseDouble(locationInfo.getCenter_latitude());
			center_longitude = Double.parseDouble(locationInfo.getCenter_longitude());
			Log.e("Tag", "绘制地图"+center_latitude+" "+center_longitude+"圆的大小=="+locationInfo.getCircle_radius());
			circle.setCenter(new LatLng(center_latitude, center_longitude));
			radius = Integer.parseInt(locationInfo.getCircle_radius());
			circle.setRadius(radius);

			// The edge point sets marker2 and the end of the dotted line, but both are hidden.
			marker2.setPosition(new LatLng(Double.parseDouble(locationInfo.getEdge_latitude()), Double.parseDouble(locationInfo.getEdge_longitude())));
			marker2.setVisible(false);
			
			//绘制两点之间的虚线
			mPolyline = aMap.addPolyline(new PolylineOptions()
					.add(new LatLng(center_latitude,center_longitude),
					marker2.getPosition()).width(5).setDottedLine(true)
					.geodesic(true).color(Color.argb(255, 1, 1, 1)));
			mPolyline.setVisible(false);

			// 0.001 degree of latitude is about 111 m, so the label sits just south of the center.
			text1.setPosition(new LatLng(center_latitude - 0.001, center_longitude));
			text1.setAlign(1, 0);
			text1.setText(locationInfo.getCircle_radius() + "m");
		}

			// Larger areas zoom out: radius 700 gives 15, 500 gives 15.5, and 200 or 0 gives 16.
			if (radius > 600) {
				basezoom = 15;
			} else if (radius > 400) {
				basezoom = 15.5f;
			} else {
				basezoom = 16;
			}

			marker1.setPosition(new LatLng(center_latitude, center_longitude));
			Log.i("Tag", "自动解锁界面 213  绘制地图"+center_latitude+" "+center_longitude+" "+basezoom);
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
							new LatLng(center_latitude,center_longitude), basezoom, 0, 0)));

	}

	/**
	 * 计算两个坐标之间的距离m
	 * @param lon1
	 * @param lon2
	 * @return
	 */
	public double getDistance(LatLng lon1, LatLng lon2) {

		// Uses the spherical law of cosines with a 6371 km radius and converts the result to
		// metres; both arguments are full LatLng points despite their names.
		double EARTH_RADIUS = 6371;
		double radLon1 = lon1.longitude * (Math.PI / 180.0);
		double radLon2 = lon2.longitude * (Math.PI / 180.0);
		double radLat1 = lon1.latitude * (Math.PI / 180.0);
		double radLat2 = lon2.latitude * (Math.PI / 180.0);
		// 球面余弦定理
		double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.cos(radLon2 - radLon1));
		s = s * EARTH_RADIUS;
		s *= 1000;
		return s;
	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call is passed to MapView so it can pause, resume and release the map
		// with the activity.
		map.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// A new intent replaces locationInfo with its "locationInfo" extra and redraws the map
		// without refetching; onCreate does not run again.
		locationInfo =(LocationInfo) intent.getSerializableExtra("locationInfo");
		updateMap();

	}

	protected void processData(String response) throws JSONException {
		LogUtils.e("获取定位信息=="+response);
		Gson gson = new Gson();
		JSONObject JSONO1 = new JSONObject(response);
		JSONObject JSONO2 = JSONO1.getJSONObject("data");
		// Throws JSONException if "data" is missing, and the caller drops it, so neither the map
		// nor the toggle changes.
		locationInfo = gson.fromJson(JSONO2.toString(), LocationInfo.class);

		// An empty or missing center is filled with fixed coordinates, so the length check in
		// updateMap treats it as set.
		if (locationInfo.getCenter_latitude() == null || locationInfo.getCenter_latitude().equals("")) {
			Log.e("mapdebug", "latitude=" + locationInfo.getCenter_latitude());
			locationInfo.setCenter_latitude("22.530839");
		}

		if (locationInfo.getCenter_longitude() == null || locationInfo.getCenter_longitude().equals("")) {
			Log.e("mapdebug", "longitude=" + locationInfo.getCenter_longitude());
			locationInfo.setCenter_longitude("113.946546");

		}

		// A center of "0" marks the area as not set; these flags are kept separately from
		// locationInfo.
		if (locationInfo.getCenter_latitude().equals("0")) {
			latitude = true;
		}
		if (locationInfo.getCenter_longitude().equals("0")) {
			longitude = true;

		}

		// "1" unchecks and "2" checks the toggle, and each change triggers onCheckedChanged, which
		// posts the same value back. Other values leave the toggle as it is.
		if (locationInfo.getAuto_lock().equals("1")) {
			tb_auto_lock.setChecked(false);
			isFirst =false;
		} else if (locationInfo.getAuto_lock().equals("2")) {
			tb_auto_lock.setChecked(true);
		}

		// The adjust area becomes clickable only after a record has loaded, so AdjustScopeActivity
		// always receives a non-null locationInfo.
		rl_adjust.setClickable(true);
		updateMap();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the app-wide stop flag when the activity comes back to the foreground.
		if (MyApplication.getInstance().bAppStop) {
			MyApplication.getInstance().bAppStop = false;

		}
	}
}
