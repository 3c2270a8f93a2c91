/*
 * Drives a factory reset of a BLE lock. It connects to the device MAC passed in the intent, finds
 * the write and notify characteristics, reads the lock serial number to fetch a decryption key
 * from the server, and reacts to notifications from the lock. A background polling thread
 * reconnects while iConnet is 0, and posts the connected UI once enough characteristics are
 * counted. Steps are chained through messages on a main-looper Handler and short TimerTasks: a
 * matching 32-byte notification sends a frame and the server reset request, and a successful
 * response sends further frames, then opens the search screen and closes this one. bStop, bSend,
 * iConnet and bConneting are shared between the polling thread, the GATT callbacks and the main
 * thread.
 */
package com.orange.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.Constants;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.Rsa;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 恢复出厂
 */
@SuppressLint("NewApi")
public class ResetLockActivity extends Activity implements View.OnClickListener {
	public static String JR_VCOM_RE = "0000ffe0-0000-1000-8000-00805f9b34fb";
	public static String JR_VCOM_SEND = "0000ffe5-0000-1000-8000-00805f9b34fb";	

	//===Start Ble参数
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothManager mBluetoothManager;
	/**
	 * Current GATT connection. connectDevice closes and replaces it, and disConnectBLE closes it
	 * and sets it to null, so code using it can meet null after a disconnect.
	 */
	public BluetoothGatt mGatt = null;
    /**
     * Characteristic from the send service. sendCommand writes every frame through it and only
     * logs when it is still null.
     */
    public BluetoothGattCharacteristic mWritableCharacter;
	public int iConneting = 0;
	/**
	 * Connection progress counter. 0 makes the polling thread connect. connectDevice and the
	 * connected callback set it to 1, and discoverCharacter adds one per characteristic of the
	 * send and notify services. The polling thread treats 3 or more as ready.
	 */
	public int iConnet = 0;

	/**
	 * Ends the polling thread's loop. disConnectBLE sets it and onRestart clears it.
	 */
	public boolean bStop = false;
	/**
	 * Lets the polling thread post the connected message only once per connection. It is cleared
	 * on disconnect and in onRestart.
	 */
	public boolean bSend = false;
	/**
	 * Next write index into receivePowByte. It returns to 0 once 32 or more bytes have been
	 * collected.
	 */
	int iPow = 0;
	//===End

	private FrameLayout pb_search_layout;
	private TextView pb_search_text;
	private ProgressBar pb_search_x;
	private ImageView iv_openlockflag ;
	private TextView tv_openlockflag ;
	private LinearLayout mShowhintLL;
	private ImageView iv_conn_success;
	
	/**
	 * Timer for the delayed handler steps. stopTimer cancels it and sets it to null, so every
	 * schedule call is preceded by startTimer, which makes a new one because a cancelled Timer
	 * accepts no tasks.
	 */
	Timer timer = new Timer();
	TimerTask task = null;
	/**
	 * Buffer that joins notification chunks. doReadData checks its header once 32 bytes are in.
	 */
	byte[] receivePowByte = new byte[64];

	/**
	 * Frame sent on handler message 2, after the collected notification matches.
	 */
	byte[] sendbyte1 = {0x5F, (byte) 0x80, 0, 0x1C, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Frame sent after the server accepts the reset request.
	 */
	byte[] sendbyte2 = {0x5F, (byte) 0x30, 0x01, 0x1C, (byte) 0xB0, (byte) 0x80, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Frame sent by handler messages 3 and 4.
	 */
	byte[] sendbyte3 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
	/**
	 * 16-byte key for Rsa.decrypt in doReadData. getPsw1 copies the server password1, or the MAC
	 * bytes, into its start; bytes past the copied length keep their previous value.
	 */
	byte[] password_1 ={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	byte[] key = new byte[16];
	byte[] dataEn = new byte[16];
	String strMac = "";
	String strName = "";
	private ImageView backIV;
	private TextView mCancelBindingTV;
	/**
	 * MAC without colons. Its bytes are the fallback key in getPsw1.
	 */
	private String mMac;
	
	private String TAG = "rltrace";
	/**
	 * True from the start of connectDevice until a disconnect or disConnectBLE, so the polling
	 * thread does not start a second connect while one is pending.
	 */
	private boolean bConneting = false;
	private boolean bPower = false;
	private byte[] pswd1;
	private BluetoothGattCharacteristic lockInfo;
	/**
	 * Serial read from the lock info characteristic and sent to the server by getPsw1.
	 */
	private String strSN;
	/**
	 * Polling thread. While this stays non-null, checkBLEStaut starts no other thread; onRestart
	 * drops it once it has finished.
	 */
	private Thread threadDevice;
	/**
	 * Reply frame. doReadData copies byte 1 of the received packet into index 1 before sending it.
	 */
	private byte[] querenFrame = {0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};


	/**
	 * Bound to the main looper, so messages from GATT callbacks, the polling thread and Timer
	 * threads all run their UI and send steps on the UI thread. Codes 1 to 5 and 0x1005 are the
	 * steps of the reset flow.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				connectedBleSuccess();
			}else if(msg.what == 2){
				// Message 2 comes from doReadData when the buffer header matches. It sends the
				// first frame, queues message 3 for 50 ms later to send sendbyte3, and requests
				// the admin reset from the server at the same time.
				sendCommand(sendbyte1);
				
				task = new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				};
				
				startTimer();
				timer.schedule(task, 50);
				
				onResetDevice();
			}else if(msg.what == 3){
	    		sendCommand(sendbyte3);
	    	}else if(msg.what == 4){
	    		// Message 4 is scheduled by onResetDevice after the server succeeds. It sends
	    		// sendbyte3 and queues message 5 for one second later.
	    		sendCommand(sendbyte3);
	    		
	    		task = new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				};
				
				startTimer();
				timer.schedule(task, 1000);
	    	}else if(msg.what == 5){
	    		// Message 5 is also sent by doReadData after the reply frame. It opens the search
	    		// screen, then disconnects and finishes this one.
	    		Intent intent = new Intent(ResetLockActivity.this, BluetoothSearchActivity.class);
				startActivity(intent);
	    		
	    		back();
			}else if(msg.what == 0x1005){
				// onCharacteristicRead sends 0x1005 once the serial number has arrived, so the key
				// request starts from the main thread.
				getPsw1();
			}
		}
		
	};

	private byte[] bytePsw1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_lock);
		ActivityCollector.addActivity(this);//把当前activity加入activity管理工具类的list集合
		
		// Adapter shared from the application object. connectDevice uses it to resolve the MAC to
		// a device.
		mBluetoothAdapter = MyApplication.getInstance().mBluetoothAdapter;
		
		// The intent must carry device_mac. A MAC written as six colon-separated pairs becomes 12
		// characters in mMac.
		strMac = getIntent().getStringExtra("device_mac");
		mMac = strMac.replace(":", "");
		strName = getIntent().getStringExtra("device_name");
		initView();
		
		// waitConnect shows the connecting state, and checkBLEStaut starts the thread that makes
		// the first connect.
		waitConnect();
		checkBLEStaut();
		
		MyApplication.getInstance().bResetDevice = true; //恢复出厂模式标志
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cleared here, so the flag set in onCreate only holds while this screen exists.
		MyApplication.getInstance().bResetDevice = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key is handled. It disconnects and finishes
		// instead of the default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 断开蓝牙、停止计时器并关闭当前页面
	 */
	private void back(){
		// Disconnecting first sets bStop, which ends the polling thread before the activity
		// finishes.
		disConnectBLE();
		stopTimer();
		finish();
	}

	/**
	 * 连接上蓝牙后操作
	 */
	private void connectedBleSuccess() {
		// Runs for message 1. Both the connected callback and the polling thread post it, the
		// thread once iConnet reaches 3. It switches the screen from connecting to waiting.
		LogUtils.e("连接上蓝牙=="+System.currentTimeMillis());
		mShowhintLL.setVisibility(android.view.View.VISIBLE);
		pb_search_text.setGravity(Gravity.CENTER_HORIZONTAL);
		pb_search_text.setText(R.string.waiting_for_binding);
		iv_openlockflag.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_dot));
		tv_openlockflag.setText(getResources().getString(R.string.waiting_for_binding));
		pb_search_text.setVisibility(View.GONE);
		iv_conn_success.setVisibility(View.VISIBLE);
	}
	
    /**
     * Walks every characteristic of every service. Each one in the send service becomes
     * mWritableCharacter, so the last one wins, and adds one to iConnet. Each one in the notify
     * service adds one and gets notifications enabled. The serial-number characteristic is read.
     * With one characteristic in each of the two services, iConnet goes 1, 2, 3, which passes the
     * polling thread's ready check.
     */
    private void discoverCharacter(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            //装载发现的服务
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            String uuidService = gattService.getUuid().toString();
            Log.e(TAG, "uuidService服务的 uuid = " + uuidService);

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuidChar = gattCharacteristic.getUuid().toString();
                Log.e(TAG, "characteristic特征值 uuid : " + uuidChar);
                //发送
                if (Constants.UUID_SEND_SERVICE.equals(uuidService)) {
                    mWritableCharacter = gattCharacteristic;
                    iConnet++;
                }
                //接收数据
                if (Constants.UUID_NOTIFY_SERVICE.equals(uuidService)) {
                    iConnet++;
                    List<BluetoothGattDescriptor> dps = gattCharacteristic.getDescriptors();
                    for (final BluetoothGattDescriptor dp : dps) {
                        // Writing this descriptor value 500 ms later asks the device to send
                        // notifications. setCharacteristicNotification below only routes them to
                        // this callback locally. The delays keep GATT requests apart, since
                        // Android runs one outstanding GATT request at a time.
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGatt.writeDescriptor(dp);
                            }
                        }, 500);
                    }

                    boolean bl = mGatt.setCharacteristicNotification(gattCharacteristic, true);
                    Log.e("rltrace", "读特征值 uuidChar = " + uuidChar + " 通知的特征是否成功==" + bl);
                }

                if(uuidChar.equalsIgnoreCase(Constants.UUID_INFO_SN_CHAR.toString())){
                    lockInfo = gattCharacteristic;
                    // The read is queued for 100 ms later, and its result arrives in
                    // onCharacteristicRead.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(lockInfo != null){
                                mGatt.readCharacteristic(lockInfo);
                            }
                        }
                    }, 100);
                    Log.e("rltrace","读取 BLE lockInfo:"+gattCharacteristic.getValue());
                }
            }
        }
    }
    /**
     * 根据锁的SN从服务器获取password1，获取失败时用MAC地址代替
     */
    private void getPsw1() {
    	// Without a network the request is not made, and password_1 keeps whatever it held for
    	// decryption in doReadData.
    	if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showShort(this, R.string.noNet);
			return;
		}
		String url = CommonURL_new.GET_PSW_MAC;
		RequestParams params = new RequestParams(url);
		JSONObject obj = new JSONObject();
		try {
			obj.put("SN", strSN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetWorkUtils.addHead(params);
		params.setBodyContent(obj.toString());
		NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
			@Override
			public void onSucc(String result) {
				LogUtils.e("获取psw1");
				JSONObject data;
				try {
					data = new JSONObject(result);
					if (data.optString("code").equals("200")) {
						JSONObject object = data.getJSONObject("data");
						String psw_1 = object.optString("password1");
					    pswd1 = Rsa.hex2byte(psw_1);
					    // password1 comes as hex, and hex2byte gives its bytes, which are copied
					    // to the start of password_1. A result longer than 16 bytes makes
					    // arraycopy throw; the catch below logs it and leaves the key as before.
					    System.arraycopy(pswd1, 0, password_1, 0, pswd1.length);
						LogUtils.e("psw11 length:" + pswd1.length);
					} else {
					    // For a non-200 code, the 12 ASCII bytes of mMac fill password_1 positions
					    // 0 to 11, and 12 to 15 keep their old value.
					    pswd1 = mMac.getBytes();
						System.arraycopy(pswd1, 0, password_1, 0, pswd1.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onfailed(String ex) {
				// A failed request uses the same MAC fallback as a non-200 code.
				pswd1 = mMac.getBytes();
				System.arraycopy(pswd1, 0, password_1, 0, pswd1.length);
			}
		});
	}

	private void initView() {
		iv_conn_success = (ImageView) findViewById(R.id.iv_conn_success);
		iv_openlockflag = (ImageView) findViewById(R.id.iv_openlockflag);
		tv_openlockflag = (TextView) findViewById(R.id.tv_openlockflag);
		pb_search_x = (ProgressBar) findViewById(R.id.pb_search);
		pb_search_text = (TextView) findViewById(R.id.pb_search_text);
		backIV = (ImageView) findViewById(R.id.back_iv);
		pb_search_layout = (FrameLayout) findViewById(R.id.pb_search_layout);
		mShowhintLL = (LinearLayout) findViewById(R.id.show_hint_ll);
		mCancelBindingTV = (TextView) findViewById(R.id.cancel_binding);
		mCancelBindingTV.setOnClickListener(this);
		backIV.setOnClickListener(this);
		
		waitConnect();
	}
	
    private void startTimer(){
    	// Needed because stopTimer cancels the timer, and a cancelled Timer cannot schedule again.
    	if(timer == null){
    		timer = new Timer();		
    	}
    }
    
    private void stopTimer(){
		// Cancels both timer and task. After this, timer is null, so startTimer must run before
		// the next schedule call.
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
     *等待设备连接/配对状态显示 
     */
	private void waitConnect(){
		 // Resets the screen to the connecting state: the hint and success icon are hidden, and
		 // the spinner and red dot are shown.
		 mShowhintLL.setVisibility(View.GONE);
		 pb_search_layout.setVisibility(android.view.View.VISIBLE);
		 iv_conn_success.setVisibility(View.GONE);
		 pb_search_text.setText(R.string.connecting);
		 pb_search_text.setVisibility(View.VISIBLE);
		 iv_openlockflag.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_dot));
		 tv_openlockflag.setText(getResources().getString(R.string.bind_locking));

		 pb_search_x.setIndeterminateDrawable(getResources().getDrawable(R.drawable.anim_progress_small));
		 pb_search_x.setProgressDrawable(getResources().getDrawable(R.drawable.anim_progress_small));
   }
	
	/**
	 * Starts the polling thread only while threadDevice is null.
	 */
	public void checkBLEStaut(){
		//检测线程只启动一次
		if(threadDevice != null)
			return;
		
		threadDevice  = new Thread(){
			public void run() {
				while(!bStop){
					try {						
						// When not connected and no connect is pending, one is started and the
						// state is checked again after 500 ms.
						if(iConnet == 0 && !bConneting){
							connectDevice(strMac);
							sleep(500);
							continue;
						}
						sleep(1000);
						// The ready check runs once per connection, and message 1 is posted after
						// a further second.
						if(iConnet >= 3 && bSend == false)//bSend：确保只执行一次
						{
							bSend = true;//必须先设置为true, 不然会执行很多遍
							sleep(1000);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						sleep(1000); 
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }
		};
		threadDevice.start();
	}
	/**
	 * 连接蓝牙设备
	 */
	public void connectDevice(String address) {
		// An empty address returns without setting bConneting, so the polling thread calls again
		// every 500 ms.
		if(address.equals("")){
			return;
		}
		// Set before the device lookup, so the polling thread skips new attempts while this one
		// runs.
		bConneting = true;
	    Log.e(TAG,"Device not found..");

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
	    Log.e(TAG + "213","Device not found...");
        if (device == null) {
	        Log.e(TAG,"Device not found.  Unable to connect.");
        	iConnet = 0;
        	bConneting = false;
        	return;
        }
    	// We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        iConnet = 1;
        if (mGatt != null) {
            mGatt.close();
        }
        mGatt = null;
        // The previous mGatt is closed here before a new connection is made.
        mGatt = device.connectGatt(this, false, mGattCallback);

    }
    /**
     * 监听gatt状态
     */
    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //连接上蓝牙
            Log.e(TAG,"蓝牙连接状态 status:"+status+" newState:"+newState);

            // Any non-success status takes the else branch, whatever newState is.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {//连接上蓝牙
                    iConnet = 1;

                    // The UI moves to waiting right away, while service discovery continues and
                    // later raises iConnet through discoverCharacter.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                    // Attempts to discover services after successful connection.
                    mGatt.discoverServices();//发现BLE里的所有服务

                }else if(newState ==BluetoothGatt.STATE_DISCONNECTED){
                    // Clearing bConneting and iConnet lets the polling thread start a new connect
                    // on its next pass, as long as bStop is still false.
                    bConneting = false;
                    bSend = false;

                    //连接失败逻辑
                    iConnet = 0;
                    LogUtils.d("蓝牙连接失败："+newState);
                    bConneting = false;
                    bSend = false;
                    iConnet = 0;//如果连接失败，再去连接
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitConnect();
                        }
                    });
                }
                else if(newState ==BluetoothGatt.STATE_CONNECTING){
                    iConnet = 1;
                }

            } else {
                Log.d(TAG, "onConnectionStateChange received: " + status);
                disConnectBLE();//先断开连接，然后再去连接

                // After 500 ms on the main thread, the screen returns to connecting and
                // connectDevice runs again with the same MAC.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitConnect();
                            connectDevice(strMac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //发现设备
            List<BluetoothGattService> gattServices = mGatt.getServices();//获取BLE中的所有服务与特征值
            // Reads services from mGatt rather than from the callback's gatt, and hands the list
            // to discoverCharacter.
            Log.e(TAG, "服务的个数 = " + gattServices.size());

            discoverCharacter(gattServices);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the serial characteristic is handled. Its bytes become strSN in the platform
            // default charset, and 0x1005 then starts the key request.
            if(characteristic.getUuid().toString().equals(Constants.UUID_INFO_SN_CHAR)){
                strSN = new String(characteristic.getValue());
                handler.sendEmptyMessage(0x1005);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arrive here off the main thread. doReadData posts any follow-up work
            // through the handler.
            doReadData(characteristic);
        }
    };

    /**
     * 断开BLE连接
     */
    public void disConnectBLE(){
    	Log.d(TAG,"断开BLE设备");
		bConneting = false;
    	// bStop ends the polling thread. checkBLEStaut will not start another while threadDevice
    	// stays set. After this, only the retry path in the GATT callback or onRestart reconnects.
    	bStop = true;       
        iConnet = 0;
        if (mGatt == null) {            
            return;
        }
        // Disconnect, then close, releases the client. Setting it to null makes sendCommand and
        // the next connectDevice see no connection.
        mGatt.disconnect();
        mGatt.close();
        mGatt = null;
    }

    /**
     * Runs two independent checks on each notification: a header check on the 32-byte joined
     * buffer, and a decrypt check on the single packet.
     */
    protected void doReadData(final BluetoothGattCharacteristic characteristic) {
    	LogUtils.e("receive:"+Rsa.bytesToHexString(characteristic.getValue()));

    	byte[] value = characteristic.getValue();
    	if (value == null) {
    		return;
    	}

 		// Copies until the 64-byte buffer is full. For example, two 20-byte notifications move
 		// iPow to 20, then 40.
 		for(int i=0; i<value.length && iPow < receivePowByte.length; i++){
			receivePowByte[iPow] = value[i];
			iPow++;
		}
			
		// Once 32 or more bytes are in, the index resets and only bytes 0, 4 and 5 are compared.
		if(iPow >= 32)
		{
			iPow = 0;
			
			if(receivePowByte[0]==(byte)0xF5 && receivePowByte[4]==(byte)0xB0&&receivePowByte[5]==(byte)0x01){
				Message msg = new Message();
				msg.what = 2;
	    		handler.sendMessage(msg);
			}
		}
		
		byte[] bb = new byte[16];
		// Packets shorter than 20 bytes skip the decrypt check. Bytes 4 to 19 form the 16-byte
		// block.
		if (value.length < 0x04 + bb.length) {
			return;
		}
		System.arraycopy(value, 0x04, bb, 0, bb.length);
		
		// Decrypts with password_1, so the result depends on getPsw1 having filled it.
		byte[] receivedata1 = Rsa.decrypt(bb, password_1);// 解密函数

		// On a match, value[1] is echoed into querenFrame and the server reset is requested. 200
		// ms later the reply frame is sent, and message 5 closes the screen.
		if(value[3] == (byte)0x08 && receivedata1 != null && receivedata1.length > 0 && receivedata1[0] == (byte)0x03)
		{
			querenFrame[1] = value[1];
			onResetDevice();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendCommand(querenFrame);
		    		
		    		handler.sendEmptyMessage(5);
				}
			}, 200);
		}
    	
    }

	@Override
	public void onClick(View v) {
		// The back icon and the cancel text both leave through back().
		switch (v.getId()) {
			case R.id.back_iv:
			case R.id.cancel_binding:
				back();
				break;
	
			default:
				break;
		}
	}

	/**
	 * 请求服务器重置该门锁的所有管理员，成功后向锁发送恢复出厂命令
	 */
	public void onResetDevice() {
		String adminId = (String) SPUtils.get(this, "user_id", "") ;
		String token =  (String) SPUtils.get(this, "token", "") ;
		// With no stored token no request is made, so the frames that follow a server success are
		// never sent.
		if(token.equals("")){
			return;
		}
		String url = CommonURL_new.RESET_LOCK_ALL_ADMIN;
		RequestParams params = new RequestParams(url);
		JSONObject obj = new JSONObject();
		try {
			obj.put("adminid", adminId);
			obj.put("devname", strName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetWorkUtils.addHead(params);
		params.setBodyContent(obj.toString());
		NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
			@Override
			public void onSucc(String result) {
				JSONObject dataJson;
				try {
					dataJson = new JSONObject(result);
					// A code other than 200 shows the error toast and stops the chain here.
					if (!dataJson.optString("code").equals("200")) {
						ToastUtil.showShort(ResetLockActivity.this, R.string.set_bind_error);
						return;
					}

					// This runs only when the response code is 200. A parse failure throws and
					// skips the command and the follow-up timer.
					sendCommand(sendbyte2);

					pb_search_text.setGravity(Gravity.CENTER_HORIZONTAL);
					pb_search_text.setText(R.string.reset_success);

					// Message 4 runs 20 ms after sendbyte2 is queued.
					task = new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					};

					startTimer();
					timer.schedule(task, 20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onfailed(String ex) {
				ToastUtil.showShort(ResetLockActivity.this, R.string.set_bind_error);
			}
		});
		
	}

    /**
     * 返回界面时清除应用停止标志
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
		if(MyApplication.getInstance().bAppStop){
			MyApplication.getInstance().bAppStop = false;
		}
		// Clearing bStop and bSend, and dropping a finished thread, lets checkBLEStaut start a
		// fresh polling thread.
		bStop = false;
		bSend = false;
		// A thread that has not yet exited stays in threadDevice, so no second thread is started
		// next to it.
		if (threadDevice != null && !threadDevice.isAlive()) {
			threadDevice = null;
		}
		waitConnect();
		checkBLEStaut();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Leaving the screen disconnects and stops the polling thread, and onRestart starts it
    	// again on return.
    	disConnectBLE();
    }

 //发送命令
	public void sendCommand(byte[] strCommand) {
		// The write result goes to onCharacteristicWrite, which does nothing here. If mGatt is
		// null after disConnectBLE, the NullPointerException is caught and logged, and the frame
		// is dropped.
		LogUtils.e("send:"+ Rsa.bytesToHexString(strCommand));
	    try {       	
			if (mWritableCharacter != null) {
				mWritableCharacter.setValue(strCommand);
                mGatt.writeCharacteristic(mWritableCharacter);
			} else {
				Log.e(TAG,"发送失败");
			}
		} catch (Exception ex) {
			Log.e(TAG,"发送异常" + ex.toString());
		}
	    
	}

}
