/*
 * Lists the snapshot image files stored for one device and opens a player screen for a tapped
 * entry. onCreate first registers with EventBus and reads the device and gateway ids, then builds
 * the adapter over catEyeSnapShotBeanList and runs a first scan. RefreshData builds the folder
 * path from deviceId and collects image paths one folder level below it through getFilesAllName
 * and getPictures. It reverses that order and then either appends every path or prepends only the
 * new ones, depending on refreshType. A String event equal to "image" triggers the incremental
 * rescan, and onDestroy unregisters from EventBus.
 */
package com.orange.lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orange.lock.adapter.CatEyeSingleEntryAdapter;
import com.orange.lock.linphone.MediaPlayerActivity;
import com.orange.lock.util.FtpUtils;
import com.orange.lock.util.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatEyeSnapShotActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cat_eye_snapshot_rv)
    RecyclerView catEyeSnapShotRv;
    Handler handler = new Handler();
    String deviceId = "";
    /**
     * Backing list shared with the adapter, so each change to it is followed by a notify call to
     * keep adapter positions matching list indexes.
     */
    List<String> catEyeSnapShotBeanList = new ArrayList<>();
    CatEyeSingleEntryAdapter catEyeSingleEntryAdapter;
    private static String catEyeImage = "";
    /**
     * refreshType picks how RefreshData merges a rescan. firstEnter (0) appends every path found;
     * recevieImageDownloadSuccess (1) inserts only the paths not already listed.
     */
    public int firstEnter = 0;
    public int recevieImageDownloadSuccess = 1;
    public int refreshType = firstEnter;
    String imageName = "";
    String gatewayId = "";

    /**
     * initData must run before initView, because initView calls RefreshData, which builds the
     * folder path from deviceId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_eye_snapshot);
        ButterKnife.bind(this);
        initData();
        initView();
        initEvent();
        initRefresh();
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        catEyeSingleEntryAdapter = new CatEyeSingleEntryAdapter(catEyeSnapShotBeanList);
        catEyeSnapShotRv.setLayoutManager(new LinearLayoutManager(this));
        catEyeSnapShotRv.setAdapter(catEyeSingleEntryAdapter);
        refreshType = firstEnter;
        RefreshData();
        catEyeSingleEntryAdapter.setOnItemClickListener(this);
    }

    /**
     * Returns with the list unchanged when the folder cannot be listed. Example of the incremental
     * case: the list holds [b, a] and the rescan yields [c, b, a] after the reverse, so added is
     * [c], the list becomes [c, b, a], and one insertion at 0 is reported.
     */
    private void RefreshData() {
        //获取图片
        catEyeImage = FtpUtils.getInstance().getDownloadPath("catEyeImages", deviceId);
        LogUtils.d("dev catEyeImage " + catEyeImage);
        LogUtils.d("dev 获取图片前 " + System.currentTimeMillis());
        List<String> pictures = getFilesAllName(catEyeImage);
        LogUtils.d("dev 获取图片后 " + System.currentTimeMillis());
        if (pictures == null) {
            return;
        }
        // The list shows paths in the reverse of the order the directory scan produced them.
        Collections.reverse(pictures);
        LogUtils.d("dev pictures " + pictures.toString());
        // firstEnter appends everything and is used only from initView, on the empty starting
        // list.
        if (refreshType == firstEnter) {
            catEyeSnapShotBeanList.addAll(pictures);
            catEyeSingleEntryAdapter.notifyDataSetChanged();
        } else if (refreshType == recevieImageDownloadSuccess) {
            // added keeps the reversed scan order, so several new paths are prepended in the same
            // relative order.
            List<String> added = new ArrayList<>();
            for (String picture : pictures) {
                if (!catEyeSnapShotBeanList.contains(picture)) {
                    added.add(picture);
                }
            }
            // A rescan that finds no new path inserts nothing, so the adapter is never told about a
            // row that does not exist.
            if (added.isEmpty()) {
                return;
            }
            catEyeSnapShotBeanList.addAll(0, added);
            // The new rows are added at index 0, so exactly that many insertions at 0 are reported.
            catEyeSingleEntryAdapter.notifyItemRangeInserted(0, added.size());
            LogUtils.d("dev catEyeSnapShotBeanList " + catEyeSnapShotBeanList);
        }
    }

    /**
     * 检查扩展名，得到图片格式的文件
     *
     * @param fName 文件名
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg")) {
            isImageFile = true;
        } else if (FileEnd.equals("bmp")) {
            isImageFile = true;
        }
        return isImageFile;
    }

    /**
     * Lists only the direct children of a folder under the app's external files directory, keeps
     * paths that pass checkIsImageFile, and overwrites the static catEyeImage with that folder.
     * The local list shadows the field of the same name.
     */
    private List<String> getImagePathFromTelephone() {
        List<String> catEyeSnapShotBeanList = new ArrayList<>();
        catEyeImage = this.getExternalFilesDir("").getAbsolutePath() + File.separator + "catEyeImages" + File.separator + deviceId;
        LogUtils.d("dev catEyeImage " + catEyeImage);
        File file = new File(catEyeImage);
        if (file.exists()) {
            File[] files = file.listFiles();
            LogUtils.d("dev 图片个数 " + files.length);
            for (int i = 0; i < files.length; i++) {
                File fi = files[i];
                if (checkIsImageFile(fi.getPath())) {
                    catEyeSnapShotBeanList.add(fi.getPath());
                }
            }
        }
        return catEyeSnapShotBeanList;
    }

    /**
     * Returns null when path cannot be listed, for example when it is missing or is not a
     * directory. Each child is handed to getPictures. A plain-file child makes getPictures return
     * null and is skipped, so "path/sub/x.jpg" is collected but "path/x.jpg" is not.
     */
    public List<String> getFilesAllName(String path) {
        List<String> pictures = new ArrayList<>();
        List<String> listPictures = new ArrayList<>();
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            List<String> found = getPictures(files[i].getAbsolutePath());
            if (found != null) {
                pictures.addAll(found);
            }
        }
        return pictures;
    }

    /**
     * Returns an empty list when strPath does not exist and null when it exists but cannot be
     * listed.
     */
    public List<String> getPictures(String strPath) {
        List<String> listPictures = new ArrayList<>();
        File file = new File(strPath);
        if (file.exists()) {
            File[] allFiles = file.listFiles();
            if (allFiles == null) {
                return null;
            }
            for (int i = 0; i < allFiles.length; i++) {
                File fs = allFiles[i];
                LogUtils.d("dev fi " + fs.getAbsolutePath());
                if (fs.isFile()) {
                    int index = fs.getPath().lastIndexOf(".");
                    // index > 0 excludes a dot at position 0. The dot is searched in the whole
                    // path, so a dot in a folder name gives a postfix containing a separator, and
                    // that postfix never matches.
                    if (index > 0) {
                        String postfix = fs.getPath().substring(index);
                        // Same five extensions as checkIsImageFile, compared without regard to
                        // case, but the results here are absolute paths.
                        if (postfix.toLowerCase().equals(".jpg") || postfix.toLowerCase().equals(".jpeg") ||
                                postfix.toLowerCase().equals(".bmp") || postfix.toLowerCase().equals(".png") ||
                                postfix.toLowerCase().equals(".gif")) {
                            listPictures.add(fs.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return listPictures;
    }

    /**
     * 监听图片录像是否收到
     *
     * @param lockTypeOrVideo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageDownloadSuccess(String lockTypeOrVideo) {
        LogUtils.d("dev 成功类型 " + lockTypeOrVideo);
        if ("image".equals(lockTypeOrVideo)) {
            LogUtils.d("dev 收到图片下载成功 " + System.currentTimeMillis());
            refreshType = recevieImageDownloadSuccess;
            RefreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //解绑注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh and load-more are both disabled, so these listeners only fire if they are
     * enabled again. Each closes its indicator after a 2000 ms delay.
     */
    private void initRefresh() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    private void initData() {
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        gatewayId = intent.getStringExtra("gateway_id");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int postion) {
        imageName = catEyeSnapShotBeanList.get(postion);
        LogUtils.d("dev imageName " + imageName);
        Intent intent = new Intent(this, MediaPlayerActivity.class);
        intent.putExtra("playVideoFlag", "catEyeVideo");
        intent.putExtra("catEyeUrl", imageName);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("gateway_id", gatewayId);
        startActivity(intent);
    }
}
