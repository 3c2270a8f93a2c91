/*
 * Shows a settings screen of clickable rows under a header with back and add icons, and routes
 * each tap to another screen or to finishing this one. In onCreate the layout is inflated, the
 * generated binding fills the annotated view fields, and initClick then styles the header and
 * registers this activity as the click listener for every bound view. A single onClick switches on
 * the view id to pick the action.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class UserManagerSettingActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ll_password_nickname_setting)
    LinearLayout llPasswordNicknameSetting;
    @BindView(R.id.ll_classification_query)
    LinearLayout llClassificationQuery;
    @BindView(R.id.ll_user_permission_setting)
    LinearLayout llUserPermissionSetting;
    @BindView(R.id.ll_set_time)
    LinearLayout llSetTime;
    @BindView(R.id.ll_set_nickname)
    LinearLayout llSetNickname;

    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTitle;
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;

    /**
     * Must run only after ButterKnife.bind, because every field it touches is null until binding
     * has filled it.
     */
    private void initClick() {
        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(R.string.listview_cateye_setting);
        // Every listener is this activity, so onClick below must handle each of these ids by its
        // view id.
        ivHeadLeft.setOnClickListener(this);
        ivHeadRight.setOnClickListener(this);
        llPasswordNicknameSetting.setOnClickListener(this);
        llClassificationQuery.setOnClickListener(this);
        llUserPermissionSetting.setOnClickListener(this);
        llSetTime.setOnClickListener(this);
        llSetNickname.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The switch uses the clicked view's id. Ids with an empty case, or none at all, are
        // ignored and the screen stays open.
        switch (v.getId()) {
            case R.id.ll_set_nickname:
                setNickname();
                break;
            case R.id.ll_classification_query:
                // Each navigating case starts a new screen without calling finish, so back returns
                // here. Only the left header icon closes this screen.
                intent = new Intent(this, UserIdActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_password_nickname_setting:
                intent = new Intent(this, AddBluetoothOpenDoorPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_user_permission_setting:
                break;
            case R.id.ll_set_time:
                break;
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.iv_head_right:
                break;
        }
    }

    private void setNickname() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager_setting);
        // Binding has to come after setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initClick();
    }
}
