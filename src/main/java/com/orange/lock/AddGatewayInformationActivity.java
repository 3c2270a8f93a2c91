/*
 * Shows a two-step instruction screen before a gateway is added. The first tap on Next swaps the
 * image, the two texts and the page dots to the second step and stays on the screen. The second
 * tap opens the remote add-gateway screen and closes this one. isAddGateway records which step is
 * showing, and Back closes the screen at either step.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mygateway.view.RemoteAddGatewatActivity;

/**
 * 添加网关说明页面
 */
public class AddGatewayInformationActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.iv_dot_one)
    ImageView ivDotOne;
    @BindView(R.id.iv_dot_two)
    ImageView ivDotTwo;
    /**
     * Stays false while the first step is shown and becomes true after the first tap on Next.
     * Nothing resets it.
     */
    boolean isAddGateway = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_information);
        // Must run before the listeners are set, because the view fields stay null until binding.
        ButterKnife.bind(this);

        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // On the first tap the early return keeps the user on this screen, and the second
                // step's content is shown instead.
                if (!isAddGateway) {
                    ivIcon.setImageResource(R.drawable.add_gateway_information_icon2);
                    tvOne.setText(R.string.input_pwd);
                    tvTwo.setText(R.string.make_sure_pwd_sure);
                    ivDotOne.setImageResource(R.drawable.add_gateway_information_dot_unselect);
                    ivDotTwo.setImageResource(R.drawable.add_gateway_information_dot_select);
                    isAddGateway = true;
                    return;
                }
                // Calling finish after starting the next screen removes this one, so Back from the
                // next screen does not return here.
                startActivity(new Intent(this, RemoteAddGatewatActivity.class));
                finish();
                break;
        }
    }
}
