/*
 * Splash screen that picks the next screen and prepares update and incoming-call data. onCreate
 * arms a 2-second timer and starts an asynchronous version-config request; the timer, a parsed
 * config, or the one-second fallback after a failure each post to mHandler, which opens
 * LoginActivity or MainActivity based on the "firstLogin" preference, attaches versionBean and
 * finishes. onCreate also reads a Base64 "stringType" extra and, for a recent SIP INVITE whose
 * caller maps to cached credentials, stores them on MyApplication. The rest offers store
 * selection, APK download, a signature check against the installed app, and installer launch with
 * an unknown-sources settings round trip on Android 8+.
 */
package com.orange.lock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.orange.lock.domain.VersionBean;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.util.ACache;
import com.orange.lock.util.CheckLanguageUtil;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.FileUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.PermissionsUtils;
import com.orange.lock.util.Rom;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.BottomMenuSelectMarketDialog;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends Activity {
    /**
     * Static, so MyApplication.getInstance() must already be set when this class is first loaded.
     */
    private static final String BASE_PATH = MyApplication.getInstance().getCacheDir().getPath()+ File.separator+"acmelock_smart.apk";
    /**
     * Read once at class load; later mounts or unmounts are not seen.
     */
    private static boolean hasSDCard = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    private int version;
    protected  String appUrl;
    /**
     * Filled only by initPackages with installed stores that appear in supportMarket. SelectMarket
     * iterates it, so initPackages must have produced a list first.
     */
    private static List<String> packages;
    private PackageInfo info;
    protected int appVersion;
    private BottomMenuSelectMarketDialog bottomMenuDialog;
    private String maxVersion;
    private VersionBean versionBean;
    /**
     * Written by the permission consumer in downFromsSever and read by checkPermission; false
     * means the app will exit.
     */
    private boolean iaAllowedAllPermission = false;
    // 支持的应用商店列表
    public final static String[] supportMarket = new String[]{"com.xiaomi.market", "com.huawei.appmarket", "com.oppo.market",
            "com.tencent.android.qqdownloader","com.android.vending","com.bbk.appstore"};
    /**
     * Created in initView, which onCreate runs before anything can start a download that uses this
     * dialog.
     */
    ProgressDialog progressDialog;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer and the version answer can both send a message; only the first routes.
            if (isFinishing()) {
                return;
            }

            // 4097 equals the 0x1001 that checkNewVersion posts after a failed or skipped config
            // request; it routes like message 2 but skips the language refresh.
            if (msg.what == 4097) {

                Intent intent;
                // A missing preference reads as false, so a fresh install goes to LoginActivity;
                // only true leads to MainActivity and sets "welcome".
                boolean bFirst = (boolean) SPUtils.get(WelcomeActivity.this, "firstLogin", false);

                if (bFirst==false) {
                    intent = new Intent();
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);


                } else {
                    LogUtils.e("第一次启动页面");
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);
					 SPUtils.put(WelcomeActivity.this, "welcome", true);
                }
                // On the timer and failure paths versionBean is still null, so the receiver must
                // accept a null extra.
                intent.putExtra("versionBean",versionBean);
                startActivity(intent);
                finish();

            }




            // Posted by the timer, by a parsed config, and by the cancel actions in the market
            // menu and the update dialog.
            if (msg.what == 2) {




                Intent intent;
                boolean bFirst = (boolean) SPUtils.get(WelcomeActivity.this, "firstLogin", false);

                if (bFirst==false) {
                    intent = new Intent();
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);


                } else {
                    LogUtils.e("第二次启动页面");
                    // Reapplies the saved language before MainActivity is built.
                    CheckLanguageUtil.getInstance().checkLag(WelcomeActivity.this);
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);


                    SPUtils.put(WelcomeActivity.this, "welcome", true);
                }
                intent.putExtra("versionBean",versionBean);
                startActivity(intent);
                finish();

                return;
            }
        }
    };
    String isFirst = "login";

    /**
     * One-shot fallback: if no config answer arrives within 2 s it routes anyway; every getVersion
     * callback cancels it.
     */
    Timer timer = new Timer();
    /**
     * Runs on the timer thread, so it only posts a message and lets mHandler do the routing on the
     * main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckLanguageUtil.getInstance().checkLag(this);
        setContentView(R.layout.welcome);
        timer.schedule(task, 2000);
        ShareSDK.initSDK(this);
        initView();
        versionInfo();


        String sipTag = "sip_acmelock";
        String STRING_TYPE = "stringType";
        String LONG_TYPE = "longType";
        // stringType is a Base64 payload and longType the send time in epoch milliseconds.
        String stringType = getIntent().getStringExtra(STRING_TYPE);
        long sip_time_json =  getIntent().getLongExtra(LONG_TYPE,0);
        // On this ROM the time arrives as a string extra and replaces the long value; it must be
        // decimal digits or Long.valueOf throws.
        if(Rom.isOppo()){
            String StringSipTime =   getIntent().getStringExtra(LONG_TYPE);
            if (!TextUtils.isEmpty(StringSipTime)) {
                sip_time_json = Long.valueOf(StringSipTime);
            }
            Log.e("lihua1", "oppo===>sip_time_json_str:" + sip_time_json);
        }
        if (!TextUtils.isEmpty(stringType)) {
            String sip_package_json = new String(Base64.decode(stringType, Base64.DEFAULT));
            Log.e("lihua1", "sip_package_json:" + sip_package_json);
            // These two payloads are only logged; any other payload is treated as JSON carrying a
            // SIP INVITE.
            if(sip_package_json.equals("openLock")){//普通密码
                Log.e("lihua1", "WelcomeActivity======>"+"普通密码开锁");
            }else if (sip_package_json.equals("alarmOpenLockRisk")){//胁迫密码
                Log.e("lihua1", "WelcomeActivity======>"+"胁迫密码开锁");
            }else {
                // Age in whole seconds, e.g. sent 30,000 ms ago gives 30, so the toast shows and
                // the call is dropped; 10,000 ms gives 10 and the INVITE is parsed. A time of 0
                // skips both branches.
                long diff_time = (System.currentTimeMillis() - sip_time_json) / 1000;
                Log.e("lihua1", "sip_time_json:" + sip_time_json + " diff_time:" + diff_time);
                if (diff_time >= 27 && sip_time_json != 0) {
                    String diff_time_is_old = WelcomeActivity.this.getResources().getString(R.string.cate_sleep);
                    Toast.makeText(WelcomeActivity.this, diff_time_is_old, Toast.LENGTH_SHORT).show();
                }
                if (diff_time < 27 && sip_time_json != 0 && !TextUtils.isEmpty(stringType)) {
                    String invite = "";
                    try {
                        // Parse failure or a missing "data" key leaves invite empty, which the
                        // emptiness check below catches.
                        JSONObject jsonObject = new JSONObject(sip_package_json);
                        invite = jsonObject.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(invite)) {
                        Log.e(sipTag, "sip package是空");
                    } else {
                        String front_string = "From: <sip:";
                        String back_string = ">";
                        // 从 INVITE 包的 From 头中取出 "用户@域" 部分
                        int frontStartIndex = invite.indexOf(front_string);
                        // The closing bracket is searched from the From header onward; both
                        // indexes are checked because indexOf from -1 still searches from the
                        // start.
                        int backIndex = invite.indexOf(back_string, frontStartIndex);
                        if (frontStartIndex < 0 || backIndex < 0) {
                            Log.e(sipTag, "sip package没有From头");
                        } else {
                        // For "From: <sip:abc@host>" this yields "abc@host", and the split below
                        // gives "abc".
                        String userId = invite.substring(frontStartIndex + front_string.length(), backIndex);

                        // Without an "@" the whole userId becomes element 0.
                        String[] mimi_user = userId.split("\\@");
                        Log.e("lihua1", "sip的invite包:" + invite);
                        Log.e("lihua1", "获取的deviceId:" + mimi_user[0]);
                        ACache aCache = ACache.get(WelcomeActivity.this);
                        // Two cache hops: the device id maps to a user name, which maps to a
                        // stored "user&pwd" string.
                        String mimiUser = DataCacheUtil.getMeme(aCache, mimi_user[0]);
                        String mimiUser_PWD = DataCacheUtil.getMemeCat(aCache, mimiUser);
                        if (!(TextUtils.isEmpty(mimiUser_PWD))) {
                            Log.e("lihua1", "获取的deviceId:" + mimi_user[0]);
                            // The value must contain "&"; without it index 1 does not exist and
                            // the split access throws.
                            String[] umUser_PWD = mimiUser_PWD.split("&");
                            String umUser = umUser_PWD[0];
                            String umPwd = umUser_PWD[1];
                            // Kept on the application object so later screens can answer the call
                            // with these credentials.
                            MyApplication.getInstance().setSip_package_invite(invite);
                            MyApplication.getInstance().setCurrentGeTuiMimiUserName(umUser);
                            MyApplication.getInstance().setCurrentGeTuiMImiPwd(umPwd);
                            Log.e(sipTag, invite);
                        } else {
                            Toast.makeText(this, "呼叫失败，网关绑定失败", Toast.LENGTH_SHORT).show();
                        }
                        }
                    }
                }
            }

        }

        // Runs after the intent handling; the request is asynchronous and does not block onCreate.
        getVersion();
    }
    @Override
    protected void onRestart() {
        CheckLanguageUtil.getInstance().checkLag(this);
        super.onRestart();

        // Clears the application's stop flag when the user comes back to this screen.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }
    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Ignores its argument; on Android 8+ it reports the per-app install-unknown-apps setting, and
     * earlier versions have no such toggle.
     */
    private boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
    }

    private void versionInfo() {
        try {
            // On failure the fields stay 0 and null.
            info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode; // 版本号
            maxVersion = info.versionName; //版本名字
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The View argument is not read; the one-second sleep runs off the main thread, then 0x1001 is
     * posted to route.
     */
    public void checkNewVersion(View v) {
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    Message msg = new Message();
                    msg.what = 0x1001;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Does nothing when offline. The file is saved to getAppDir()/Acmelock.apk, the same path
     * onActivityResult reopens.
     */
    protected void downLoadApk_old(String downLoadUrl) {
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams requestParams = new RequestParams(downLoadUrl);
            requestParams.setSaveFilePath(getAppDir() + "/Acmelock.apk");
            x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    LogUtils.e("apk下载成功");
                    Toast.makeText(WelcomeActivity.this, R.string.down_success, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    updateApk(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.dismiss();
                    String errorMessage = "";
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        // The tag 10002 is a fixed value placed in the text beside the HTTP code
                        // and message.
                        errorMessage = "Code=" + responseCode + ",Tag=" +
                                10002 + "," + "错误信息:" + responseMsg;
                    } else { // 其他错误
                        errorMessage = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                    }
                    Toast.makeText(WelcomeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    LogUtils.e("apk下载开始:");

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    LogUtils.e("apk下载中:" + current);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setTitle(R.string.downing);
                    progressDialog.setMessage(getString(R.string.wating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    progressDialog.setMax((int)total);
                    progressDialog.setProgress((int) current);
                }
            });
        }
    }


    /**
     * Installs only an APK that passes hasSameSignature. On Android 7+ a FileProvider content URI
     * with a read grant replaces the file URI, which the platform refuses to share there.
     */
    protected void updateApk(File file) {
        if (!hasSameSignature(file)) {
            LogUtils.e("apk签名与当前应用不一致");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean bOne = isGranted(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                // Without the install permission it opens the settings page and returns;
                // onActivityResult calls this method again with the same file.
                if (!bOne) {
                    // 先申请安装未知来源应用的权限，结果在 onActivityResult 中处理
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                    startActivityForResult(intent1, 100001);
                    return;
                }
            }
            // The authority "com.orange.lock" must match the FileProvider declared in the manifest
            // or getUriForFile throws.
            data = FileProvider.getUriForFile(this, "com.orange.lock", file);
            data = FileProvider.getUriForFile(this, "com.orange.lock", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//设置标志
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * False for a missing file, an unparseable archive, empty signatures or any exception. True
     * only when the archive's package name equals ours and both signature arrays are equal element
     * by element in the same order.
     */
    private boolean hasSameSignature(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("收到设置回调  回调信息是   requestCode   " + requestCode + "    resultCode   " + resultCode);
        // Retries whatever the result code; if the permission is still off, updateApk opens the
        // settings page again.
        if (requestCode == 100001) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8
                File file = new File(getAppDir() + "/Acmelock.apk");
                updateApk(file);
            }
        }
    }

    /**
     * External files dir plus "/CarSystem", with the folder created on each call.
     */
    private static String getAppDir() {
        String filepath = MyApplication.getInstance().getExternalFilesDir("") + "/CarSystem";
        FileUtils.createFolder(filepath);
        return filepath;
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param marketPkg 目标应用商店包名
     */
    private void drumpMarket(String marketPkg) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        intent.setPackage(marketPkg);
        startActivity(intent);
    }

    /**
     * 提示有新版本并前往应用商店详情界面
     */
    public void toAppMarket(Context context, String pkg) {

        ToastUtil.showAppString(getString(R.string.found_new_version_please_updata));
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Indexes must follow the order of supportMarket; an unknown package yields an empty label.
     */
    private String getNameByPackage(String pkg) {
        int resId;
        if (pkg.equals(supportMarket[0])) {
            resId = R.string.xiaomi_market;
        } else if (pkg.equals(supportMarket[1])) {
            resId = R.string.huawei_market;
        } else if (pkg.equals(supportMarket[2])) {
            resId = R.string.oppo_market;
        } else if (pkg.equals(supportMarket[3])) {
            resId = R.string.tengxun_market;
        } else if (pkg.equals(supportMarket[4])) {
            resId = R.string.google_market;
        }else if (pkg.equals(supportMarket[5])) {
            resId = R.string.vivo_market;
        } else {
            return "";
        }
        return getString(resId);
    }

    /**
     * One menu item per entry in packages; cancel posts message 2 so routing continues. A forced
     * update hides cancel, and the dialog cannot be dismissed, so a store must be chosen.
     * versionBean must be non-null here.
     */
    private void SelectMarket() {

        BottomMenuSelectMarketDialog.Builder builder = new BottomMenuSelectMarketDialog.Builder(this);
        for (final String pkg : packages) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bottomMenuDialog is assigned only after create(), so the check keeps a click
                    // before that from acting.
                    if (bottomMenuDialog != null) {
                        drumpMarket(pkg);
                        bottomMenuDialog.dismiss();
                    }
                }
            };
            builder.addMenu(getNameByPackage(pkg), listener);

        }
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);

            }
        });
        if(versionBean.getIsForced()){
            builder.goneCancel();
        }
        bottomMenuDialog = builder.create();
        bottomMenuDialog.setCancelable(false);
        bottomMenuDialog.show();
    }

    public static List<String> initPackages(Context context) {


        List<String> pkgs = new ArrayList<String>();
        if (context == null) {
            return pkgs;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("market://details?id="));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null) {
            if (infos.size() == 0) {
                return pkgs;
            }
            String pkg;
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                pkg = "";
                try {
                    pkg = infos.get(i).activityInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pkg)) {
                    pkgs.add(pkg);
                }
            }
            packages = new ArrayList<>();
            List<String> supportPkgList = Arrays.asList(supportMarket);
            for (String pk : pkgs) {

                if (supportPkgList.contains(pk)) {
                    packages.add(pk);
                }
            }
            return packages;
        }
        return pkgs;
    }

    /**
     * Offline it cancels the timer and takes the one-second fallback at once.
     */
    private void getVersion() {
        //先走新网络是否正常
        if (NetUtil.isNetworkAvailable(this)) {
            JSONObject params = new JSONObject();
            String appUrl = CommonURL_new.server("http://s.acmelock.example:8989/cfg/SoftMgr/app.json");
            RequestParams requestParams = new RequestParams(appUrl);

            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //String获取成功
                    timer.cancel();
                    try {

                        Gson gson = new Gson();
                        // If parsing throws, the fallback route runs from the catch below.
                        versionBean = gson.fromJson(result, VersionBean.class);

                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);


                    } catch (Exception e) {
                        e.printStackTrace();
                        checkNewVersion(null);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failure still routes, one second later through checkNewVersion, and shows
                    // the HTTP code or the exception text.
                    checkNewVersion(null);
                    timer.cancel();
                    String errorMessage = "";
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        errorMessage = "Code=" + responseCode + ",Tag=" +
                                10002 + "," + "错误信息:" + responseMsg;
                    } else { // 其他错误
                        errorMessage = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                    }
                    Toast.makeText(WelcomeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    timer.cancel();
                    //取消
                    checkNewVersion(null);
                }

                @Override
                public void onFinished() {
                    timer.cancel();
                }
            });
        } else {
            timer.cancel();
            checkNewVersion(null);
        }
    }

    /**
     * 提示用户更新，确认后下载安装包
     */
    private void downApk(final String appUrl, final boolean isForce) {

        Log.e("版本信息是222","提示用户更新   ");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!isForce) {
            builder.setPositiveButton(R.string.cancelBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);

                }
            });
        }
        String content = "";
        int i = CheckLanguageUtil.getCurrentLag(MyApplication.getInstance().getApplicationContext());
        switch (i) {

            case 0:
                content = versionBean.getUpgradeInfoEn();
                break;
            case 1:
                content = versionBean.getUpgradeInfoZh();
                break;
            case 2:
                content = versionBean.getUpgradeInfoTw();
                break;
        }
        String sureContent = "";
        if (TextUtils.isEmpty(content)) {
            sureContent = this.getString(R.string.down_last_version);
        } else {
            sureContent = content;
        }
        // The confirm button sits in the negative slot and starts downLoadApk_old with the given
        // URL.
        builder.setTitle(R.string.version_update).setMessage(sureContent).setNegativeButton(R.string.okBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downLoadApk_old(appUrl);
            }
        });
        builder.setCancelable(false).show();
    }

    /**
     * downApk runs both before and after the permission request, and each call shows its own
     * dialog. On Android 6+ any denial of read/write storage posts checkPermission, which ends the
     * app.
     */
    private void downFromsSever() {
        downApk(versionBean.getUpdateURL(), versionBean.getIsForced());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsUtils.rxCheckRWPermission(this, new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {

                    if (permission.granted) {
                        // `permission.name` is granted !
                        iaAllowedAllPermission = true;
                        Log.e("leo", permission.name + " is granted.");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Log.e("leo", permission.name + " is denied. More info should be provided.");
                        iaAllowedAllPermission = false;
                        mHandler.postDelayed(checkPermission, 0);
                    } else {
                        // Denied permission with ask never again
                        Log.e("leo", permission.name + " is denied.");
                        iaAllowedAllPermission = false;
                        mHandler.postDelayed(checkPermission, 0);
                    }
                }
            });
        }
        downApk(versionBean.getUpdateURL(), versionBean.getIsForced());

    }

    /**
     * Acts only when the flag is false: finishes this screen and exits the process.
     */
    private Runnable checkPermission = new Runnable() {
        public void run() {
            if (!iaAllowedAllPermission) {
                finish();
                System.exit(0);
            }
        }
    };


}
