/*
 * Main screen of a sleep-sound player: it starts and binds a background music service, shows the
 * service's songs in a four-column grid, and mirrors playback through listener callbacks the
 * service invokes. On connection the screen either asks the service to load songs, with the result
 * arriving in sleepSongLoaded, or rebuilds title, cover and time from the service's existing play
 * state. The buttons act directly on the service's play center: play/pause, a four-step repeat
 * mode, and a sleep timer chosen from a picker. When the timer runs out it releases the player,
 * unbinds and stops the service, and closes the screen. A loading overlay covers the screen at
 * start and is dismissed when an interstitial ad closes or fails, or after four seconds.
 */
package com.garsatix.hypnosis;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import hotchemi.android.rate.AppRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements OnLoadedListener, OnPlayListener {

    private static final String TAG = "MainActivity";
    private OptionsPickerView pvOptions;
    boolean isRate;
    /**
     * Both formats turn millisecond durations into clock text and need the UTC zone set in
     * onServiceConnected, or the device offset would shift the hours. With mm:ss the minutes wrap
     * at an hour, so 3,725,000 ms (62 min 5 s) prints as 02:05.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("mm:ss");
    SimpleDateFormat dateFormat1=new SimpleDateFormat("HH:mm:ss");

    CountDownTimer countDownTimer;
    RecyclerView recyclerView;
    SleepSongsAdapter sleepSongsAdapter;
    HeaderWaveHelper mHeaderWaveHelper;
    ImageView cover,play,repeat,alrm;
    TextView name,time,alrmTV;
    Intent intent;
    /**
     * Picker labels; their index order must match the millisecond values chosen in
     * onOptionsSelect.
     */
    List<String> options1Items = new ArrayList<>();
    /**
     * isfinsh is set in onDestroy so the timer's onFinish does not call finish on a destroyed
     * screen; isCountDown becomes true on the timer's first tick and is cleared when the alarm
     * button cancels it.
     */
    boolean isfinsh,isCountDown;
    RelativeLayout loading;

    /**
     * Null until onServiceConnected runs; the click handlers dereference it, so they depend on the
     * connection having completed.
     */
    private MyService mService;
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to MyService, cast the IBinder and get the MyService instance
            MyService.LocalBinder binder = (MyService.LocalBinder) service;
            // The zones are set before the listeners are registered, so every callback that
            // formats a time already uses UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            mService = binder.getService();
            mService.setOnPlayListener(MainActivity.this);
            mService.setOnLoadedListener(MainActivity.this);
            sleepSongsAdapter.setMservice(mService);
            Log.d(TAG, "onServiceConnected: "+mService.songs.size());
            // An empty list means the service has not loaded songs yet, and the result comes back
            // through sleepSongLoaded. Otherwise the service is already running, for example after
            // this screen was recreated, and the UI is rebuilt from its current song and position.
            if(mService.songs.size()==0){
                mService.loadSleepSongs();
            }else{
                sleepSongsAdapter.now=mService.playCenter.now;
                sleepSongsAdapter.setSleepSongs(mService.songs);
                name.setText(mService.playCenter.cSleepSong.getName());
                cover.setBackgroundResource(mService.playCenter.cSleepSong.getCover());
                if(mService.playCenter.mediaPlayer.isPlaying()) {
                    // Shows the remaining time as duration minus current position, e.g. 300,000 -
                    // 120,000 ms prints 03:00.
                    time.setText(dateFormat.format(mService.playCenter.cSleepSong.getDuration() - mService.playCenter.mediaPlayer.getCurrentPosition()));
                    play.setBackgroundResource(R.drawable.ic_puase);
                    mHeaderWaveHelper.start();
                }else {
                    time.setText(dateFormat.format(mService.playCenter.cSleepSong.getDuration()));
                }
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sleepSongsAdapter=new SleepSongsAdapter(this);

        // Binding gives direct access to the service object. Starting it as well keeps the service
        // alive after this screen unbinds in onDestroy, so playback can continue without the
        // screen.
        intent=new Intent(this,MyService.class);
        bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
        startService(intent);

        recyclerView=(RecyclerView)findViewById(R.id.list);
        play=(ImageView)findViewById(R.id.play_action);
        HeaderWaveView mHeaderWaveView = (HeaderWaveView) findViewById(R.id.play_wave);
        name=(TextView) findViewById(R.id.play_name);
        time=(TextView)findViewById(R.id.play_tiem);
        cover=(ImageView)findViewById(R.id.play_cover);
        alrm=(ImageView)findViewById(R.id.alarm_action);
        alrmTV=(TextView) findViewById(R.id.alarm_action_tv);
        repeat=(ImageView)findViewById(R.id.repeat_action);
        loading=(RelativeLayout)findViewById(R.id.wait);
        mHeaderWaveHelper = new HeaderWaveHelper(mHeaderWaveView,
                Color.parseColor("#8051B7CA"),
                Color.parseColor("#4051B7CA"));


        // Four song cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        recyclerView.setAdapter(sleepSongsAdapter);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the play center its own current index and song; whether this plays or
                // pauses is left to its action method.
                mService.playCenter.action(mService.playCenter.now,mService.playCenter.cSleepSong);
            }
        });

        alrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap cancels a running timer; with no timer running, it opens the picker to set
                // one.
                if(isCountDown) {
                    alrmTV.setText("");
                    countDownTimer.cancel();
                    Toast.makeText(MainActivity.this, getString(R.string.alramClose), Toast.LENGTH_SHORT).show();
                    isCountDown = false;
                }else {
                    initTimePicker();
                }
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the mode 0→1→2→3→0: from 3 the increment gives 4, which is reset to 0.
                // Each value gets its own icon and toast: no repeat, repeat one, repeat all,
                // shuffle.
                mService.playCenter.mode++;
                if(mService.playCenter.mode==4){
                    mService.playCenter.mode=0;
                }
                if(mService.playCenter.mode==0){
                    repeat.setBackgroundResource(R.drawable.no_repeat);
                    Toast.makeText(MainActivity.this, R.string.noRepeat, Toast.LENGTH_SHORT).show();
                }else if(mService.playCenter.mode==1){
                    repeat.setBackgroundResource(R.drawable.repeat_one);
                    Toast.makeText(MainActivity.this, R.string.repeatOne, Toast.LENGTH_SHORT).show();
                }else if(mService.playCenter.mode==2){
                    repeat.setBackgroundResource(R.drawable.repeat_all);
                    Toast.makeText(MainActivity.this, R.string.allRepeat, Toast.LENGTH_SHORT).show();

                }else if(mService.playCenter.mode==3){
                    repeat.setBackgroundResource(R.drawable.shuffle);
                    Toast.makeText(MainActivity.this, R.string.shuffle, Toast.LENGTH_SHORT).show();
                }
            }
        });


        //选项1
        options1Items.add("10 min");
        options1Items.add("20 min");
        options1Items.add("30 min");
        options1Items.add("1.0 hour");
        options1Items.add("1.5 hour");
        options1Items.add("2.0 hour");


        //ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown only while the loading overlay is still up, so an ad that loads
                // late does not interrupt a screen already in use.
                if(loading!=null&&loading.getVisibility()==View.VISIBLE) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The ad closing and the ad failing both dismiss the overlay.
                if(loading!=null&&loading.getVisibility()==View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(loading!=null&&loading.getVisibility()==View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Fallback that hides the overlay after 4000 ms even if the ad has neither loaded nor
        // failed by then.
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loading!=null&&loading.getVisibility()==View.VISIBLE){
                    loading.setVisibility(View.GONE);
                }
            }
        },4000);

    }



    private InterstitialAd mInterstitialAd;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStartPlay(int position,SleepSong sleepSong) {
        // Marks the new song's grid cell as current and redraws only that cell.
        mHeaderWaveHelper.start();
        name.setText(sleepSong.getName());
        play.setBackgroundResource(R.drawable.ic_puase);
        cover.setBackgroundResource(sleepSong.getCover());
        sleepSongsAdapter.now=position;
        sleepSongsAdapter.notifyItemChanged(position);
    }

    @Override
    public void onStopPlay(int position) {
        // Stops the wave animation and redraws only the cell at the given position.
        mHeaderWaveHelper.cancel();
        play.setBackgroundResource(R.drawable.ic_play);
        sleepSongsAdapter.notifyItemChanged(position);
    }



    @Override
    public void onBackPressed() {
        isRate=true;
        if(!isRate){
            AppRate.with(this).showRateDialog(this);
            isRate=true;
        }else if(isCountDown){
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);

        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The bound flag is checked because the timer's onFinish may already have unbound the
        // connection. Unbinding twice throws. Before onServiceConnected the connection is still bound.
        if(mService==null||mService.isbind){
            unbindService(mConnection);
        }
        super.onDestroy();
        isfinsh=true;
    }

    @Override
    public void onProgress(int progress) {
        // SimpleDateFormat treats the int as epoch milliseconds, so it prints as mm:ss in UTC.
        time.setText(dateFormat.format(progress));
    }

    @Override
    public void sleepSongLoaded(List<SleepSong> sleepSongList) {
        // A null or empty list leaves the UI unchanged; otherwise the first song is shown as
        // current with its full duration.
        if(sleepSongList!=null){
            if(sleepSongList.size()>0){
                sleepSongsAdapter.setSleepSongs(sleepSongList);
                name.setText(sleepSongList.get(0).getName());
                cover.setBackgroundResource(sleepSongList.get(0).getCover());
                time.setText(dateFormat.format(sleepSongList.get(0).getDuration()));
            }
        }
    }


    private void initTimePicker() {

        // The picker is built on the first tap and reused on later taps.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The index maps to 10, 20, 30, 60, 90 or 120 minutes, in the order of
                    // options1Items; e.g. index 4 gives 90*60*1000 = 5,400,000 ms. The largest
                    // value, 7,200,000, fits in int arithmetic. An unmatched index leaves 0.
                    long lagtime=0;
                    if(options1==0){
                        lagtime=10*60*1000;
                    }else if(options1==1){
                        lagtime=20*60*1000;
                    }else if(options1==2){
                        lagtime=30*60*1000;
                    }else if(options1==3){
                        lagtime=60*60*1000;
                    }
                    else if(options1==4){
                        lagtime=90*60*1000;
                    }
                    else if(options1==5){
                        lagtime=120*60*1000;
                    }
                    // A previous timer is cancelled before being replaced, so only one runs at a
                    // time.
                    if(countDownTimer !=null){
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(lagtime,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks every 1000 ms; e.g. 5,399,000 ms shows 01:29:59.
                            alrmTV.setText(dateFormat1.format(millisUntilFinished));
                            isCountDown=true;
                        }

                        @Override
                        public void onFinish() {
                            // Stops playback by pausing and releasing the player, then clears the
                            // reference.
                            if(mService.playCenter.mediaPlayer!=null){
                                mService.playCenter.mediaPlayer.pause();
                                mService.playCenter.mediaPlayer.release();
                                mService.playCenter.mediaPlayer =null;
                            }
                            if(mService.isbind){
                                unbindService(mConnection);
                                // The service was also started, so unbinding alone would not end
                                // it; stopService ends it.
                                stopService(intent);
                            }
                            // Skipped when the activity was already destroyed.
                            if(!isfinsh){
                                finish();
                            }
                        }
                    };
                    countDownTimer.start();
                    // Confirms the chosen length, e.g. 1,800,000 ms shows as 00:30:00.
                    Toast.makeText(MainActivity.this, getString(R.string.alramOpen)+" "+dateFormat1.format(lagtime), Toast.LENGTH_SHORT).show();
                }
            })
                    .setSubmitText("Ok")//确定按钮文字
                    .setCancelText("Cancel")//取消按钮文字
                    .setTitleText("Time")//标题
                    .setSubCalSize(16)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleBgColor(Color.parseColor("#5576BD"))//标题背景颜色
                    .setTitleColor(Color.WHITE)//标题文字颜色
                    .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                    .setCancelColor(Color.WHITE)//取消按钮文字颜色
                    .setContentTextSize(22)//滚轮文字大小
                    .setLinkage(false)//设置是否联动
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(true,false,false)//循环与否
                    .setSelectOptions(0,1,1)  //设置默认选中项
                    .setOutSideCancelable(true)//点击外部dismiss
                    .isDialog(true)//是否显示为对话框样式

                    .build();
            // Single wheel of labels; the selected index arrives as options1 in onOptionsSelect.
            pvOptions.setPicker(options1Items);//一级选择器
        }
        pvOptions.show();
    }
}
