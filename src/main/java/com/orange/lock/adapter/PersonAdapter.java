/*
 * Binds one User per row of a CommonBaseAdapter list: a fixed avatar, the name and nickname, a
 * permission line chosen from open_purview, and a validity period.
 */
package com.orange.lock.adapter;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.domain.User;

import java.util.List;

public class PersonAdapter extends CommonBaseAdapter<User> {
    Context context;
    public PersonAdapter(Context context, List<User> list, int layoutId) {
        super(context, list, layoutId);
        this.context=context;
    }

    @Override
    public void convert(CommonViewHolder holder, User u) {
        holder.setImageResource(R.id.tv_countrynum,R.drawable.icon_touxiang);
        holder.setText(R.id.guest_text,u.getUname());
        holder.setText(R.id.guest_text_num,u.getUnickname());
        // Codes "1", "2" and "3" map to the onetime, moretime and fover strings, "4" to a label
        // written in the code; any other code leaves the permission text unset.
        if(u.getOpen_purview().equals("1")){
            holder.setText(R.id.quanxian_text,context.getString(R.string.permission) + ": "+context.getString(R.string.onetime));
        }else if(u.getOpen_purview().equals("2")){
            holder.setText(R.id.quanxian_text,context.getString(R.string.permission)+": "+context.getString(R.string.moretime));
        }else if(u.getOpen_purview().equals("3")){
            holder.setText(R.id.quanxian_text,context.getString(R.string.permission)+": "+context.getString(R.string.fover));
        }else if(u.getOpen_purview().equals("4")){
            holder.setText(R.id.quanxian_text,context.getString(R.string.permission)+": 无权限");
        }
        // Code "3" clears the period; every other code shows datestart and dateend joined by " -".
        holder.setText(R.id.quanxian_text_time,(u.getOpen_purview().equals("3"))?"":u.getDatestart()+" -"+u.getDateend());



    }
}
