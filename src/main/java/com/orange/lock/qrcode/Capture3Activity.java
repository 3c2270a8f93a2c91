/*
 * Scans a lock's QR code and hands the first space-separated token back to the caller as the
 * "qrCodeData" extra with RESULT_OK, then closes.
 */
package com.orange.lock.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.orange.lock.R;
import com.orange.lock.util.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class Capture3Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            //解析蓝牙锁就用户扫描的qrcode
            String qrs = result.split(" ")[0].replace("", "");
            // The caller reads the token in onActivityResult; no other result is set here, so
            // backing out leaves the default canceled result.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qrCodeData", qrs);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode only shows a toast; the activity is not finished here.
            ToastUtil.showShort(Capture3Activity.this, R.string.scan_qr_failed);
        }
    };

}
