package com.orange.lock.mqtt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.R;

/**
 * The duress alarm: a lock under a gateway was opened with a duress PIN (user number 9 or 95 to
 * 99). Shows which lock (extra "xiePoDeviceId") until the user closes it.
 */
public class XiePoActivity extends AppCompatActivity {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiepo);
        ButterKnife.bind(this);
        tvContent.setText(getIntent().getStringExtra("xiePoDeviceId") + getString(R.string.xiepo));
    }

    public void onViewClicked(View view) {
        finish();
    }
}
