/*
 * Full-screen splash dialog that plays a bundled video and, once a second, moves to the next tip
 * line, with an optional percent suffix. A main-looper handler drives it: message 0 moves the tip
 * and schedules itself again, and message 1 stops that loop and dismisses the dialog. Views are
 * bound in onCreate, which show() triggers, so showSplash must run before any setter that touches
 * a view. dismissSplash waits until the video's length plus a short tail has passed since playback
 * was prepared.
 */
package com.bratelio.plane;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

public class SplashDialog extends Dialog {
    private Context mContext;
    private View layout;
    private TextView tips_view;
    private VideoView videoView;

    private long start_time = 0;
    /**
     * Stays 0 until the video is prepared, so dismissSplash called before that closes the splash
     * at once.
     */
    private long stop_time = 0;

    private String[] tips = {};
    private int tip_index = 0;
    private int percent = 0;

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        mContext = context;
        getWindow().setWindowAnimations(R.style.DialogFadout);
    }

    public void setTips(String[] texts){
        tips = texts;
        setTipView();
    }

    public void setPercent(int p){
        percent = p;
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (percent > 100) percent = 100;
        if (percent < 0) percent = 0;
        setTipView();
    }

    public void setTipView(){
        if(tips.length == 0) return;
        // The index wraps: with two tips, index 2 goes back to 0. A percent of 40 then shows
        // "first(40%)", while 0 shows the bare tip.
        if(tip_index >= tips.length) tip_index = 0;
        if (percent > 0){
            tips_view.setText(tips[tip_index] + "(" + percent + "%)");
        }else{
            tips_view.setText(tips[tip_index]);
        }

    }

    public void setFontColor(int color){
        tips_view.setTextColor(color);
    }

    public void setBackgroundColor(int color){
        layout.setBackgroundColor(color);
    }

    public void showTextInfo(boolean show){
        if(show){
            tips_view.setVisibility(View.VISIBLE);
        }else {
            tips_view.setVisibility(View.INVISIBLE);
        }
    }

    public void showSplash() {
        show();
        start_time = System.currentTimeMillis();
        // Starts the once-a-second tip loop right away. The first message moves the index forward
        // before showing a tip.
        handler.sendEmptyMessage(0);
        videoView.start();
    }

    public void dismissSplash() {
        // Example: with stop_time 3100 and 1000 ms gone, message 1 is sent after 2100 ms; once the
        // time has passed, it is sent at once.
        long time = System.currentTimeMillis() - start_time;
        if(time >= stop_time){
            Log.e("splash", "dismissSplash 1 "+ time + " " + stop_time);
            handler.sendEmptyMessage(1);
        }else {
            Log.e("splash", "dismissSplash 2 " + time + " " + stop_time);
            handler.sendEmptyMessageDelayed(1, stop_time - time);
        }
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Dropping any pending 0 keeps a single tip loop running even if 0 is queued
                    // more than once.
                    handler.removeMessages(0);
                    tip_index++;
                    setTipView();
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // Both queues are cleared, so the tip loop stops and a second pending dismiss
                    // does nothing.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    videoView.setVisibility(View.INVISIBLE);
                    dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_dialog);
        tips_view = findViewById(R.id.tipsView);
        layout = findViewById(R.id.layout);
        videoView = findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The timer restarts when playback is ready, so loading time is not counted
                // against the video length.
                start_time = System.currentTimeMillis();
                stop_time =  mediaPlayer.getDuration() + 100;// 尾帧也要多播放一点点时间
            }
        });
        // Plays the raw resource speed_splash from this app's own package.
        Uri mUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.speed_splash);
        videoView.setVideoURI(mUri);
        videoView.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){	//屏蔽返回键
            return true;
        }
        // Only the back key is swallowed; every other key is handled normally.
        return super.dispatchKeyEvent(event);
    }
}
