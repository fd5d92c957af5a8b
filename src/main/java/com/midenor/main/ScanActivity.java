/*
 * Scans QR codes with a ZXingView and turns the decoded text into a list of related words. The
 * camera and scan box start in onStart and stop in onStop, and results arrive through the
 * QRCodeView.Delegate callbacks. On success the activity closes and passes the words parsed by
 * MyUrlPaser to MainActivity in a RelatedWordsFragment. The close button, a successful scan and a
 * camera error all finish with overridePendingTransition(0,0), so the screen closes without
 * animation.
 */
package com.midenor.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.midenor.tools.MyUrlPaser;

import java.util.List;

public class ScanActivity extends FragmentActivity implements QRCodeView.Delegate {
    private MideNorApplication app=null;
    private ZXingView mZxingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_activity_scan);
        mZxingView = (ZXingView) findViewById(R.id.zxing_view);
        mZxingView.setDelegate(this);
        //关闭按钮
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActivity.this.finish();
                ScanActivity.this.overridePendingTransition(0,0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        app=(MideNorApplication)getApplication();
        mZxingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZxingView.startSpotAndShowRect(); // 显示扫描区域
        // The scan box is a square two thirds of the screen width each way, using the sizes held by MainActivity.
        mZxingView.getScanBoxView().setRectWidth(MainActivity.screenWidth*2/3);
        mZxingView.getScanBoxView().setRectHeight(MainActivity.screenWidth*2/3);
        // Centres the box vertically: on a 1080 x 1920 screen the box is 720 tall and the top
        // offset is (1920 - 720) / 2 = 600.
        int topMargin=(MainActivity.screenHeight-(MainActivity.screenWidth*2/3))/2;
        mZxingView.getScanBoxView().setTopOffset(topMargin);
        mZxingView.getScanBoxView().setBorderSize(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mZxingView.stopSpot();
        mZxingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Stops recognition so further decodes are not delivered while this result is handled.
        mZxingView.stopSpot();
        finish();
        overridePendingTransition(0,0);
        List<String> related_words=null;
        related_words=(new MyUrlPaser(result)).getWords();
        // A null or empty list means MyUrlPaser found no words in the text, so the user gets a
        // toast through MainActivity.mainActivity instead.
        if(related_words!=null&&related_words.size()>0) {
            //跳转相关里面去
            MainActivity.RelatedWordsFragment temp=new MainActivity.RelatedWordsFragment();
            temp.RelatedWordsList=related_words;
            MainActivity.SetOuterFunctionFragment(temp,0,0);
        }
        else{
            MainActivity.mainActivity.ShowToast("不认识该二维码");
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        Log.d("IS_DARK", String.valueOf(isDark));
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(getBaseContext(),"ERROR",Toast.LENGTH_SHORT).show();
        mZxingView.stopSpot();
        ScanActivity.this.finish();
        overridePendingTransition(0,0);
    }
}
