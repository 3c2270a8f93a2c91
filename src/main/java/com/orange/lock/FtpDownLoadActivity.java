/*
 * Wires three buttons on the test layout to FTP and muxing helpers. Download starts a thread
 * running runnable, which only opens a connection. Upload starts a thread running runnable2, which
 * connects and then uploads one fixed local picture. Both workers use the address and credentials
 * held in fields, register listeners whose callbacks are all empty, and post a message to handler
 * when they end, even after an exception. The mux button calls g711mux directly with fixed video,
 * audio and output paths.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.util.FTP;
import com.orange.lock.util.g711mux;

import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FtpDownLoadActivity extends Activity {
    private GridView cameraPictureList;
    private List<String> pics;
    public static final int MODEL_SELECT = 1;
    public static final int MODEL_NOMAL = 0;
    private boolean isSingleSelect = false;
    private int clickModel = MODEL_NOMAL;
    Button btnDownload;
    Button btnUpload;
    Button btnMux;
    private boolean keepDowning = true;
    /**
     * Holds the client created most recently; each download or upload press builds a new one on
     * its own thread and overwrites this field.
     */
    private FTP mFTP;
    private List<String> videos_thumbs;
    private String photoPath;
    private String qid;
    private String aesQid;
    private Dialog loadingDialog;


    private String ftpUrl = "172.16.1.184";
    private String ftpUser = "anonymous";
    private String ftpPwd = "anonymous@example.com";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        btnDownload = (Button)findViewById(R.id.download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new thread is started on every press, so repeated taps open parallel
                // connections.
                new Thread(runnable).start();
            }
        });
        btnUpload = (Button)findViewById(R.id.upload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(runnable2).start();
            }
        });
        btnMux = btnUpload = (Button)findViewById(R.id.g711mux);
        btnMux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g711mux mux=new g711mux();
                // Runs on the click thread, so the UI waits until mux returns; 25 and 8000 are
                // passed through unchanged.
                mux.mux("/storage/emulated/0/acmelock/catEyeVideos/AC35EEA60F2F/1534904886_video.h264","/storage/emulated/0/acmelock/catEyeAudios/AC35EEA60F2F/1534904886_audio.raw","/storage/emulated/0/acmelock/compoundVideos/AC35EEA60F2F/1534904886.mkv",25,8000);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     *
     * @param mqttMessageBus mqtt处理好的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {

    }
    /*
     * 连接FTP服务器的线程
     */
    Runnable runnable = new Runnable(){
        private List<FTPFile> videosFiles = null;
        @Override
        public void run() {
            // Connects on port 21 with the field values. Because every listener callback is empty,
            // only openConnection's own effects matter.
            mFTP = new FTP(ftpUrl, 21, ftpUser, ftpPwd);
            try {
                mFTP.setOnConnectedListener(new FTP.OnConnectedListener() {
                    @Override
                    public void onConnectStart() {

                    }
                    @Override
                    public void onConnectSuccess() {
                    }
                    @Override
                    public void onLoginFail() {

                    }
                    @Override
                    public void onLoginSuccess() {
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                    }
                });
                mFTP.openConnection();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value","请求结果");
            msg.setData(data);
            handler.sendMessage(msg);//通知请求结束
        }
    };
    /*
     * 上传的线程
     */
    Runnable runnable2 = new Runnable(){
        private List<FTPFile> videosFiles = null;
        @Override
        public void run() {
            // A final local is kept for use inside this run, and the same client is also published
            // through mFTP.
            final FTP ftp = new FTP(ftpUrl, 21, ftpUser, ftpPwd);
            mFTP = ftp;
            try {

                ftp.setOnConnectedListener(new FTP.OnConnectedListener() {
                    @Override
                    public void onConnectStart() {

                    }
                    @Override
                    public void onConnectSuccess() {
                    }
                    @Override
                    public void onLoginFail() {

                    }
                    @Override
                    public void onLoginSuccess() {
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                    }
                });
                ftp.openConnection();
                // Runs only if openConnection returned normally, since both calls share one try
                // block.
                ftp.uploadFile("/storage/emulated/0/acmelock/pictures/IMG_20160524_175642.jpg","/sdap0/storage","2.jpg");

            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value","请求结果");
            msg.setData(data);
            handler.sendMessage(msg);//通知请求结束
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * worker messages are handled there; the "value" string is read and nothing else follows.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            b.getString("value");
        }
    };
}
