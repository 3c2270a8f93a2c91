/*
 * Shows one snapshot per row, decoded straight from its file path, with a caption giving the
 * capture time taken from the file name. The outer snapshot adapter builds one of these per group
 * from that group's path list.
 */
package com.orange.lock.adapter;

import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 单个猫眼抓拍项的适配器
 */

public class CatEyeSingleEntryAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public CatEyeSingleEntryAdapter() {
        super(R.layout.cat_eye_snapshot_single_entry);
    }

    public CatEyeSingleEntryAdapter(@Nullable List<String> data) {
        super(R.layout.cat_eye_snapshot_single_entry, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,String item) {
       ImageView imageView = helper.getView(R.id.iv);
       TextView tv_img_time = helper.getView(R.id.tv_img_time);
        int screenWithd = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenWithd1 = screenWithd/3;
      imageView.setImageBitmap(BitmapFactory.decodeFile(item));
       // 文件名形如 ".../<秒级时间戳>_xxx"
       String imgTime = item.substring(item.lastIndexOf("/") +1 , item.lastIndexOf("_"));
        LogUtils.d("davi fileName " + imgTime);

        // imgTime is the text between the last slash and the last underscore: for
        // "/snap/1500_a.jpg" it is "1500". A name with no underscore after the last slash, or a
        // non-numeric part, makes substring or parseLong throw.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8")); //按东八区显示
        // The number is in seconds, hence the multiply by 1000: "1500" becomes 1,500,000 ms before
        // it is formatted in the UTC+8 zone set just above.
        String d = format.format(new Date(Long.parseLong(imgTime) * 1000));
        tv_img_time.setText(d);

    }
}
