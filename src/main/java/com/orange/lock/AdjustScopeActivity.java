/*
 * Lets the user fix a lock's centre on an AMap map and then drag a handle to set a circular range
 * of 200 to 1000 metres, which is posted to a server. onCreate injects views, reads the device and
 * stored location from the intent, and builds the map overlays in initMap. The screen works in two
 * steps held in isFirst: in step one the map pans under marker1, and in step two gestures are off
 * and the handle button resizes the circle. list1 ([centre, edge]), latOffset and the label text1
 * are shared by the touch, camera and save code. A timer refreshes a current-location marker every
 * 4 s.
 */
package com.orange.lock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.LocationInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.KeyListenerLayout;
import com.orange.lock.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity registers itself as click listener for the step and location buttons, as touch
 * listener for the handle and map view, and as camera listener for the map.
 */
public class AdjustScopeActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AMap.OnCameraChangeListener {
	AMap aMap;
	@ViewInject(R.id.map)
	MapView mapView;
	Display display;
	private Marker marker1, marker2, marker3;
	/**
	 * Zoom used for the first camera position and when recentring on the current location.
	 */
	private float basezoom = 16;// 10 -20
	ViewGroup _root;
	Button _view, btnLocation;
	private int _xDelta;
	private int _yDelta;
	private double touchStartY;
	/**
	 * Latitude of the centre minus latitude of the edge point; the edge always keeps the centre's
	 * longitude, so it sits due north or south of it.
	 */
	double latOffset = 0;
	/**
	 * Index 0 is the centre and index 1 the edge; initMap adds both, so the later set(0)/set(1)
	 * calls and the save request can rely on two entries.
	 */
	List<LatLng> list1 = new ArrayList<LatLng>();
	double lngOffset = 0;
	/**
	 * Stays false until the first onCameraChangeFinish, which creates text1; camera handling
	 * returns early before that because text1 would still be null.
	 */
	private Boolean mapReady = false;
	/**
	 * Set by the location button so that the next camera-finish callback recomputes the overlays
	 * through onChangle.
	 */
	private Boolean bLocation = false;
	private MyApplication myApp;
	int mID = 0;
	private Button mBackBtn;
	private Button mNextBtn;
	/**
	 * Centre from the last successful save; the non-200 branch of the save callback compares
	 * against it.
	 */
	private double mCurrentLat;
	private double mCurrentLon;
	/**
	 * true in step one (placing the centre), false in step two (adjusting the range).
	 */
	private boolean isFirst = true;
	private boolean isFirst2 = false;
	Timer timer = new Timer();
	TimerTask task = null;
	DeviceInfo deviceInfo;
	LocationInfo locationInfo;
	private int width = 0;
	int height = 0;
	int minH = 0;
	int maxH = 0;
	/**
	 * Starting radius in metres, clamped to 200..1000 in initMap; the same number is also used as
	 * a pixel offset when placing marker2, lat2 and the handle.
	 */
	private int radius = 0;
	@ViewInject(R.id.tv_head_txt)
	TextView tv_head_txt;
	@ViewInject(R.id.iv_head_left)
	ImageView iv_head_left;
	@ViewInject(R.id.iv_head_right)
	ImageView iv_head_right;
	@ViewInject(R.id.tv_commit)
	TextView tv_commit;
	@ViewInject(R.id.adjust_scope_title)
	RelativeLayout adjust_scope_title;
	/**
	 * Both messages put marker1 back at the centre pixel of the map view; message 0 also records
	 * the map view height, which then replaces the display-based height.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				marker1.setPositionByPixels(width / 2, mapView.getHeight() / 2);
				height = mapView.getHeight();
				break;
			case 1:
				marker1.setPositionByPixels(width / 2, mapView.getHeight() / 2);
				break;
			}

		}
	};

	/**
	 * Centre and edge read from the stored location, or the current fix when none is stored.
	 */
	double center_latitude = 0, center_longitude = 0, edge_latitude = 0,
			edge_longitude = 0;
	private Circle circle2;
	/**
	 * Each tick from the timer lazily creates a fixed 200 m blue circle and marker3, then moves
	 * both to the latest fix held in MyApplication.latitude and longtitude.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (circle2 == null) {
					circle2 = aMap.addCircle(new CircleOptions().radius(200)
							.strokeColor(Color.argb(50, 24, 143, 223))
							.fillColor(Color.argb(50, 24, 143, 223))
							.strokeWidth(25));

				}
				if (marker3 == null) {

					marker3 = aMap
							.addMarker(new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.blulocation))
									.draggable(false));
					marker3.setFlat(false);
				}

				marker3.setPosition(new LatLng(MyApplication.latitude,
						MyApplication.longtitude));
				circle2.setCenter(new LatLng(MyApplication.latitude,
						MyApplication.longtitude));

			}
		}

	};
	LoadingDialog loadingDialog;

	/**
	 * Saves the range: centre and edge from list1 as strings, radius as the number before the
	 * first space of the label, e.g. "350 m" gives "350". text1 must exist, so this needs a
	 * finished first camera move.
	 */
	@Event(value = { R.id.tv_commit }, type = View.OnClickListener.class)
	private void AdjustScope(View v) {
		if (NetUtil.isNetworkAvailable(this)) {
			loadingDialog.show(getString(R.string.data_saving));
			RequestParams params = new RequestParams(CommonURL_new.UPDATA_lOCATION);
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			String user_id = (String) SPUtils.get(this, "user_id", "");
			String token = (String) SPUtils.get(this, "token", "");
			try {
				obj.put("user_id", user_id);
				obj.put("devname", deviceInfo.getDevice_name());
				obj.put("devmac", deviceInfo.getDevice_mac());
				obj.put("center_latitude", "" + list1.get(0).latitude);
				obj.put("center_longitude", "" + list1.get(0).longitude);
				obj.put("edge_latitude", "" + list1.get(1).latitude);
				obj.put("edge_longitude", "" + list1.get(1).longitude);
				// The same parsed label number is reused below for locationInfo, deviceInfo and
				// addDeviceWeilan.
				obj.put("circle_radius", text1.getText().split(" ")[0]);
				Log.e("Tag", "保存锁的位置" + obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			NetWorkUtils.addHead(params);
			params.setBodyContent(obj.toString());
			NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {

				@Override
				public void onSucc(String result) {
					loadingDialog.dismiss();
					Log.e("walter", "调整位置信息AdjustScope=" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The reply code is compared as the string "200".
						if (jsonObject.optString("code").equals("200")) {
							// Makes back navigation reopen LocationActivity with the updated
							// locationInfo.
							issave = true;
							locationInfo.setCircle_radius(text1.getText()
									.split(" ")[0]);
							locationInfo.setCenter_latitude(""
									+ list1.get(0).latitude);
							locationInfo.setCenter_longitude(""
									+ list1.get(0).longitude);
							locationInfo.setEdge_latitude(""
									+ list1.get(1).latitude);
							locationInfo.setEdge_longitude(""
									+ list1.get(1).longitude);

							deviceInfo.setCenter_latitude(list1.get(0).latitude);
							deviceInfo.setCenter_longitude(list1.get(0).longitude);
							deviceInfo.setCircle_radius(Integer.parseInt(text1
									.getText().split(" ")[0]));

							MyApplication.getInstance().addDeviceWeilan(
									Integer.parseInt(text1.getText()
											.split(" ")[0]),
									list1.get(0).latitude,
									list1.get(0).longitude,
									deviceInfo.getDevice_name());

							ToastUtil.showShort(AdjustScopeActivity.this,
									R.string.save_success);
							// Remembered so that a later identical save can be reported as
							// success.
							mCurrentLat = list1.get(0).latitude;
							mCurrentLon = list1.get(0).longitude;
						} else {
							// A non-200 reply is still shown as success when the centre equals the
							// last saved centre and the radius equals the stored radius.
							if (mCurrentLat == list1.get(0).latitude
									&& mCurrentLon == list1.get(0).longitude
									&& text1.getText().split(" ")[0]
											.equals(locationInfo.getCircle_radius())) {
								ToastUtil.showShort(AdjustScopeActivity.this,
										R.string.save_success);
								return;
							}
							// Any other reply shows the raw response body as the toast text.
							ToastUtil.showShort(AdjustScopeActivity.this,
									result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onfailed(String err) {
					// Network failure only hides the dialog and shows the save error.
					loadingDialog.dismiss();
					ToastUtil.showShort(AdjustScopeActivity.this,
							R.string.save_error);
				}
			});

		} else {
			ToastUtil.showShort(this, R.string.noNet);
		}

	}

	@Event(value = { R.id.iv_head_left }, type = View.OnClickListener.class)
	private void back(View v) {
		switch (v.getId()) {
		case R.id.iv_head_left:
			// Only after a successful save is LocationActivity started again; the activity
			// finishes either way.
			if (issave) {
				Intent intent = new Intent(getApplicationContext(),
						LocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("locationInfo", locationInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}

	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Reads the required deviceInfo extra; for non-admin devices the next button is greyed and
	 * disabled, so step two and saving cannot be reached.
	 */
	private void initData() {
		loadingDialog = LoadingDialog.getInstance(this);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(
				"deviceInfo");
		if (!deviceInfo.getIs_admin().equals("1")) {
			mNextBtn.setBackgroundColor(0xff888888);
			mNextBtn.setClickable(false);

		}
		iv_head_left
				.setBackground(getResources().getDrawable(R.drawable.select_back_style));

		iv_head_right.setVisibility(View.GONE);
		// The commit action stays hidden until isFirstClick enters step two.
		tv_commit.setVisibility(View.GONE);
	}

	/**
	 * mapView.onCreate must run before init asks the view for its map.
	 */
	private void initMap(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		init();
 
		_root = (ViewGroup) findViewById(R.id.root);
		_view = (Button) findViewById(R.id.bnt_adjustloaction_img);
		_view.setVisibility(View.GONE);

		btnLocation = (Button) findViewById(R.id.button2);
		btnLocation.setOnClickListener(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// height starts as display height less 224 pixels; half of it is treated as the map's
		// centre line until mHandler replaces it with the map view height.
		width = mDisplay.getWidth();
		height = mDisplay.getHeight() - 224;
		
		locationInfo = (LocationInfo) getIntent().getSerializableExtra(
				"locationInfo");
		try {
			// A stored centre latitude shorter than 8 characters counts as unset, so the current
			// fix is used with radius 200. A null or unparsable value lands in the catch with
			// radius left at 0, which the clamp below raises to 200.
			if (locationInfo.getCenter_latitude().length() < 8) {

				center_latitude = MyApplication.latitude;
				center_longitude = MyApplication.longtitude;

				radius = 200;
			} else {

				center_latitude = Double.parseDouble(locationInfo
						.getCenter_latitude());
				center_longitude = Double.parseDouble(locationInfo
						.getCenter_longitude());
				edge_latitude = Double.parseDouble(locationInfo
						.getEdge_latitude());
				edge_longitude = Double.parseDouble(locationInfo
						.getEdge_longitude());
				radius = Integer.parseInt(locationInfo.getCircle_radius());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a stored 1500 becomes 1000 and 50 becomes 200.
		if (radius < 200) {
			radius = 200;
		} else if (radius > 1000) {
			radius = 1000;
		}

		Log.e("basezoom", "basezoom=" + basezoom);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				new LatLng(center_latitude, center_longitude), basezoom, 0, 0)));

		marker1 = aMap.addMarker(new MarkerOptions().icon(
				BitmapDescriptorFactory.fromResource(R.drawable.start))
				.draggable(false));
		marker1.setRotateAngle(0);
		// The map view may not be laid out yet, so its height can read 0 here; the delayed message
		// 0 repeats this after one second.
		marker1.setPositionByPixels(width / 2, mapView.getHeight() / 2);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}, 1000);

		marker1.showInfoWindow();
		marker1.setFlat(false);

		marker2 = aMap.addMarker(new MarkerOptions().icon(
				BitmapDescriptorFactory.fromResource(R.drawable.end))
				.draggable(false));

		marker2.setRotateAngle(0);
		// marker2 stays hidden; its real position is later rebuilt from marker1 and latOffset.
		marker2.setPositionByPixels(width / 2, height / 2 + radius);
		marker2.showInfoWindow();

		marker2.setFlat(false);
		marker2.setVisible(false);

		list1.add(marker1.getPosition());
		list1.add(marker2.getPosition());
		circle = aMap.addCircle(new CircleOptions().radius(radius)
				.strokeColor(Color.argb(50, 1, 1, 1))
				.fillColor(Color.argb(50, 1, 1, 1))
				.strokeWidth(25));
		// The circle starts on the current fix and is moved to marker1 by the camera callbacks; it
		// stays hidden until step two.
		circle.setCenter(new LatLng(MyApplication.latitude,
				MyApplication.longtitude));

		mPolyline = aMap.addPolyline(new PolylineOptions()
				.add(marker1.getPosition(), (marker2.getPosition())).width(10)
				.setDottedLine(true).geodesic(true)
				.color(Color.argb(255, 1, 1, 1)));

		circle.setVisible(false);
		mPolyline.setVisible(false);
		double distance = getDistance(marker1.getPosition(),
				marker2.getPosition());
		Log.e("zhang", "半径+" + (int) distance);
		minH = height / 2 + 200 - 50;
		maxH = height / 2 + 200 - 50 + 400;

		// The 100x100 handle is centred horizontally (width/2 - 50) with its centre radius pixels
		// below the centre line.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.leftMargin = (width / 2) - 50;
		params.topMargin = (height / 2) + radius - 50;
		params.bottomMargin = -250;
		params.rightMargin = -250;
		_view.setLayoutParams(params);
		_view.setOnTouchListener(this);
		// Handle and map view share one touch handler, which tells them apart only by their layout
		// margins.
		mapView.setOnTouchListener(this);
	}

	/**
	 * Swaps which step button is enabled, the title, and whether commit is shown; onCreate calls
	 * it before initData so the non-admin lock on the next button is not undone.
	 */
	private void isFirstClick() {
		if (isFirst) {
			mBackBtn.setBackgroundColor(0xff888888);
			mNextBtn.setBackgroundColor(0xff0000ff);
			mBackBtn.setClickable(false);
			mNextBtn.setClickable(true);
			tv_head_txt.setTextSize(18);
			tv_commit.setVisibility(View.GONE);
			tv_head_txt.setText(R.string.set_lock_location);
		} else {
			mBackBtn.setBackgroundColor(0xff0000ff);
			mNextBtn.setBackgroundColor(0xff888888);
			mBackBtn.setClickable(true);
			mNextBtn.setClickable(false);
			tv_head_txt.setTextSize(18);
			tv_commit.setVisibility(View.VISIBLE);
			tv_head_txt.setText(R.string.set_lock_location_scope);
		}
	}

	/**
	 * Same recomputation as onCameraChange, run once after the location button recentres the map.
	 */
	private void onChangle() {
		LatLng latLng = marker1.getPosition();

		if (!mapReady) {
			return;
		}

		list1.set(0, latLng);
		// Edge rebuilt from the unchanged latOffset, so the edge moves with the centre.
		list1.set(1, new LatLng((latLng.latitude - latOffset), latLng.longitude));
		mPolyline.setPoints(list1);
		marker2.setPosition(new LatLng((latLng.latitude - latOffset),
				latLng.longitude));
		circle.setCenter(latLng);

		LatLng latLng2 = marker1.getPosition();
		LatLng latLng3 = marker2.getPosition();
		// Half the latitude gap puts the label midway along the line.
		final double dLat = (latLng2.latitude - latLng3.latitude) / 2;
		double dSizeInMile = getDistance(latLng2, new LatLng(
				(latLng2.latitude - latOffset), latLng2.longitude));

		text1.setPosition(new LatLng((latLng2.latitude - dLat),
				latLng2.longitude));

		updateView(Math.round(dSizeInMile));

	}

	Handler handler = new Handler();
	/**
	 * Reruns the camera recomputation, which moves the handle back to the position of the last
	 * accepted radius.
	 */
	Runnable ibanChange = new Runnable() {
		@Override
		public void run() {

			onCameraChange(aMap.getCameraPosition());
		}
	};
	boolean issave = false;

	/**
	 * The runnable polls the display height every second and posts message 1 to mHandler when it
	 * changes.
	 */
	private void setHeightChangeListener() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						if (currentHeight != display.getHeight()) {
							currentHeight = display.getHeight();
							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void setUpMap() {
		aMap.setOnCameraChangeListener(this);
	}

	/**
	 * Pixels subtracted from the handle's top margin in updateView: 50 normally, metres-per-pixel
	 * plus 50 after a drag below 200 m.
	 */
	int sub = 50;
	boolean ismove = false;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return showViewOnTonch(view, event);
	}

	/**
	 * Drives the handle drag; only vertical movement matters and the horizontal position is fixed.
	 */
	private boolean showViewOnTonch(View view, MotionEvent event) {

		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		int moveY = 0;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			// Offset between the finger and the view's margins, so later moves keep the same grab
			// point.
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			touchStartY = event.getY();

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (!ismove) {
				return true;
			}
			ismove = false;
			// falls through to the move handling
		case MotionEvent.ACTION_MOVE:
			// Moves under 20 px, and every move in step one, return false so the event is not
			// consumed and the map still handles it.
			if (Math.abs(event.getY() - touchStartY) < 20) {

				return false;

			} else {
				if (isFirst) {

					return false;

				}
				ismove = true;
				// Y - _yDelta is the new top margin; adding 50 (half the handle) gives the
				// handle's centre line.
				moveY = (Y - _yDelta + 50);
				Log.i("_yDelta", " " + _yDelta);
				// Points above the centre line are ignored; the edge can only lie below the
				// centre.
				if (moveY < height / 2) {
					return true;

				}

				Point mapScreenPoint = new Point(X, moveY);
				LatLng mapPoint = aMap.getProjection().fromScreenLocation(
						mapScreenPoint);
				LatLng latLng3 = marker1.getPosition();
				// Keeping the centre's longitude measures a pure north-south distance. Example:
				// centre 30.0000, finger at 29.9970 gives about 333 m, so latOffset becomes 0.003
				// and the label "333 m".
				LatLng latLng2 = new LatLng(mapPoint.latitude, latLng3.longitude);
				int dSizeInMile = (int) getDistance(latLng3, latLng2);
				Log.e("zhang移动事件", "半径+" + dSizeInMile);
				double dp = aMap.getScalePerPixel();
				// At 200 m or less the label shows "200 m" and circle, line and latOffset are left
				// as they were.
				if (dSizeInMile <= 200) {
					sub = (int) Math.round(dp + 50);
					text1.setText("200 m");

				} else if (dSizeInMile <= 1000) {
					// A pending snap-back is cancelled because this value is accepted.
					handler.removeCallbacks(ibanChange);
					sub = 50;
					latOffset = latLng3.latitude - latLng2.latitude;// y偏移
					list1.set(1, latLng2);
					mPolyline.setPoints(list1);
					double dLat = latLng3.latitude - latLng2.latitude;
					dLat = dLat / 2;
					text1.setText(Integer.toString((int) dSizeInMile) + " m");
					text1.setPosition(new LatLng((latLng3.latitude - dLat),
							latLng3.longitude));
					// Within 200..1000 the circle, line, label and handle follow the finger at
					// once.
					circle.setRadius(dSizeInMile);
					lParams = (RelativeLayout.LayoutParams) view
							.getLayoutParams();
					lParams.leftMargin = (width / 2) - 50;
					lParams.topMargin = moveY - 56;
					lParams.bottomMargin = -250;
					lParams.rightMargin = -250;
					view.setLayoutParams(lParams);
					return true;

				} else {
					sub = 50;
					text1.setText("1000 m");
				}

				// Out of range: after one second without an accepted move, ibanChange moves the
				// handle back.
				handler.removeCallbacks(ibanChange);
				handler.postDelayed(ibanChange, 1000);
				return true;

			}
		}
		// Any other action, including ACTION_UP, is consumed.
		return true;

	}

	/**
	 * Creates a timer only after stopTimer has cleared it; the field initialiser already provides
	 * the first one.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}

	}

	/**
	 * Cancels and clears both the timer and the task, so no more ticks reach handler2.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Like onChangle but without the mapReady check or updateView; it aligns edge, line, circle
	 * and label before step two shows them, so text1 must already exist.
	 */
	private void update1() {
		LatLng latLng = marker1.getPosition();

		list1.set(0, latLng);
		list1.set(1, new LatLng((latLng.latitude - latOffset), latLng.longitude));
		mPolyline.setPoints(list1);
		marker2.setPosition(new LatLng((latLng.latitude - latOffset),
				latLng.longitude));
		circle.setCenter(latLng);

		LatLng latLng2 = marker1.getPosition();
		LatLng latLng3 = marker2.getPosition();
		final double dLat = (latLng2.latitude - latLng3.latitude) / 2;
		double dSizeInMile = getDistance(latLng2, new LatLng(
				(latLng2.latitude - latOffset), latLng2.longitude));
		text1.setPosition(new LatLng((latLng2.latitude - dLat),
				latLng2.longitude));
		Log.e("walter", "初始化锁半径  ==" + dSizeInMile + "  移动的距离==" + latOffset);
	}

	/**
	 * Converts the radius in metres to pixels with the map's metres-per-pixel, then scales it.
	 * Example: 300 m at 2 m/px gives 150 px, about 296 after scaling, so the top margin is
	 * height/2 + 296 - sub.
	 */
	private void updateView(long radius) {

		float d = (float) radius / aMap.getScalePerPixel();
		d = d * 1.9723881f;
		// The label must start with a number followed by a space.
		double textRadius = Double.parseDouble(text1.getText().split(" ")[0]);
		// Label and circle are reset only when any two of label, circle and computed radius differ
		// by more than 50 m.
		if (Math.abs(textRadius - radius) > 50
				|| Math.abs(circle.getRadius() - radius) > 50
				|| Math.abs(circle.getRadius() - textRadius) > 50) {
			text1.setText(radius + " m");
			circle.setRadius(radius);
			Log.e("map", "circle=" + circle.getRadius());
		}
		// The handle is shown only when its offset lies between 50 px and half the height, and
		// never in step one.
		if (d > 50 && d < (height / 2)) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
			params.leftMargin = (width / 2) - 50;
			params.topMargin = Math.round((height / 2) + d) - sub;
			params.bottomMargin = -250;
			params.rightMargin = -250;
			_view.setLayoutParams(params);
			_view.setOnTouchListener(this);
			mapView.setOnTouchListener(this);
			if (isFirst) {
				_view.setVisibility(View.GONE);
			} else {
				_view.setVisibility(View.VISIBLE);
			}

			_root.invalidate();
		} else {
			_view.setVisibility(View.GONE);

		}

	}

	/**
	 * Spherical law of cosines on a 6371 km sphere, returned in metres. Example: two points on the
	 * same longitude 0.001 degrees apart give about 111 m.
	 */
	public double getDistance(LatLng pointA, LatLng pointB) {
		double radLng1 = (pointA.longitude * Math.PI / 180);
		double radLng2 = (pointB.longitude * Math.PI / 180);
		double radLat1 = (pointA.latitude * Math.PI / 180);
		double radLat2 = (pointB.latitude * Math.PI / 180);
		double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.cos(radLng1 - radLng2));
		s = s * 6371;
		s = s * 1000;
		return s;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		LatLng latLng = marker1.getPosition();

		if (!mapReady) {
			return;
		}
		boolean isFirst = this.isFirst;
		list1.set(0, latLng);
		list1.set(1, new LatLng((latLng.latitude - latOffset), latLng.longitude));
		Log.e("walter", "地图正在移动==" + latOffset);

		mPolyline.setPoints(list1);
		marker2.setPosition(new LatLng((latLng.latitude - latOffset),
				latLng.longitude));
		circle.setCenter(latLng);

		LatLng latLng2 = marker1.getPosition();
		LatLng latLng3 = marker2.getPosition();
		final double dLat = (latLng2.latitude - latLng3.latitude) / 2;
		double dSizeInMile = getDistance(latLng2, new LatLng(
				(latLng2.latitude - latOffset), latLng2.longitude));
		text1.setPosition(new LatLng((latLng2.latitude - dLat),
				latLng2.longitude));
		updateView(Math.round(dSizeInMile));

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;

		LatLng latLng = marker1.getPosition();
		if (!mapReady) {
			mapReady = true;
			Point mapScreenPoint = new Point(width / 2 + 50, height / 2
					+ radius);

			if (lat2 == null) {
				lat2 = aMap.getProjection().fromScreenLocation(mapScreenPoint);
			}
			latOffset = latLng.latitude - lat2.latitude;
			Log.e("walter", "地图移动结束回调==" + latOffset);
			LatLng latLng2 = new LatLng(lat2.latitude, latLng.longitude);
			lngOffset = lat2.longitude;
			list1.set(0, latLng);
			list1.set(1, latLng2);

			// The circle takes the truncated geodesic distance to the edge, while the label below
			// shows the clamped radius value.
			int iSizeInMile = (int) getDistance(latLng, latLng2);

			circle.setRadius(iSizeInMile);
			mPolyline.setPoints(list1);

			textOptions = new TextOptions().text((radius + " m"))
					.fontColor(Color.BLACK).backgroundColor(0x0FF000)
					.fontSize(50).align(4, 32)
					.zIndex(1.f).typeface(Typeface.DEFAULT_BOLD);
			text1 = aMap.addText(textOptions);
			text1.setAlign(1, 0);
			double dLat = latLng.latitude - latLng2.latitude;
			dLat = dLat / 2;
			text1.setText(Integer.toString(radius) + " m");
			text1.setVisible(false);
			text1.setPosition(new LatLng((latLng.latitude - dLat),
					latLng.longitude));

		} else if (bLocation) {
			bLocation = false;
			onChangle();
		}

	}

	@Override
	public void onClick(View v) {
		UiSettings mUiSettings = aMap.getUiSettings();
		switch (v.getId()) {
		case R.id.back:
			isFirst = true;

			circle.setVisible(false);
			mPolyline.setVisible(false);
			text1.setVisible(false);
			circle2.setVisible(true);
			isFirstClick();
			_view.setVisibility(View.GONE);
			btnLocation.setVisibility(View.VISIBLE);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setScrollGesturesEnabled(true);
			mUiSettings.setAllGesturesEnabled(true);
			break;
		// next enters step two; map gestures are turned off so vertical drags reach the handle.
		case R.id.next:

			isFirst = false;

			circle.setVisible(true);
			mPolyline.setVisible(true);
			text1.setVisible(true);
			circle2.setVisible(false);
			update1();
			isFirstClick();
			_view.setVisibility(View.VISIBLE);
			btnLocation.setVisibility(View.GONE);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScrollGesturesEnabled(false);
			mUiSettings.setAllGesturesEnabled(false);
			break;
		// Recentres on marker3 only when MyApplication reports bPosition; bLocation makes the
		// following camera-finish callback redo the overlays.
		case R.id.button2:
			if (MyApplication.getInstance().bPosition) {
				bLocation = true;

				aMap.moveCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(marker3
								.getPosition(), basezoom, 0, 0)));

			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Stops the timer and drops queued ticks for handler2 before the map view is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		handler2.removeMessages(1);
		mapView.onDestroy();

	}

	/**
	 * If any of the three permissions is missing, all three are requested together with request
	 * code 100.
	 */
	public void showContacts() {
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.READ_PHONE_STATE },
							BAIDU_READ_PHONE_STATE);
		}

	}

	private int currentHeight;

	private Text text1;

	private Circle circle;
	private Polyline mPolyline;

	private TextOptions textOptions;

	private static final int minRadius = 200;

	private static final int BAIDU_READ_PHONE_STATE = 100;

	protected void onModcicrl() {

	}

	/**
	 * Clears the application's bAppStop flag when the activity comes back.
	 */
	protected void onRestart() {
		super.onRestart();

		if (MyApplication.getInstance().bAppStop) {

			MyApplication.getInstance().bAppStop = false;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	LatLng lat2;
	private static final String MAP_FRAGMENT_TAG = "map";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		mLayout = (KeyListenerLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_adjust_scope, null);
		mLayout.setOnKeyBoardChangeListener(onKeyBoardChangeListener);
		setContentView(mLayout);
		x.view().inject(this);
		MyApplication.getInstance().startLocation();
		mBackBtn = (Button) findViewById(R.id.back);
		mNextBtn = (Button) findViewById(R.id.next);
		mBackBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		display = getWindowManager().getDefaultDisplay();

		isFirstClick();
		setHeightChangeListener();
		initData();
		initMap(savedInstanceState);
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;

				handler2.sendMessage(msg);
			}

		};
		startTimer();
		timer.schedule(task, 500, 1000 * 4);
		showContacts();
	}

	private KeyListenerLayout mLayout;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (issave) {
				Intent intent = new Intent(getApplicationContext(),
						LocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("locationInfo", locationInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keyboard states -1 to -3 put marker1 back at the centre pixel of the map view.
	 */
	public KeyListenerLayout.OnKeyBoardChangeListener onKeyBoardChangeListener = 
			new KeyListenerLayout.OnKeyBoardChangeListener() {

		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			case -3:
			case -2:
			case -1:
				marker1.setPositionByPixels(width / 2,
						mapView.getHeight() / 2);
				break;
			}
		}

	};
}
