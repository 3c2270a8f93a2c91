/*
 * Shows a network setup screen. Back only closes it, while next opens SearchWifiActivity and then
 * closes this screen.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnelor.hisilink.SearchWifiActivity;

public class CateyeConfigureNetworkActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_next)
    Button btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cateye_configure_network);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handled ids fall through to the finish() below the switch, and any other id returns
        // without finishing. Back needs no action of its own.
        switch (v.getId()){
            case R.id.iv_back:
            break;
            case R.id.btn_next:
                Intent intent = new Intent(CateyeConfigureNetworkActivity.this, SearchWifiActivity.class);
                startActivity(intent);
            break;
            default:
                return;
        }
        finish();
    }
}
