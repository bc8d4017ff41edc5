/*
 * Runs a shake screen. A sensor listener reports a shake, the upper and lower halves of the view
 * slide apart and back, and one sound plays; after 2 s a second sound, a short vibration and a
 * toast follow. init must run before initEvent, because it creates the listener and the sound map
 * that the shake handler uses. The listener is started in onResume and stopped in onPause, as well
 * as during each 2 s wait, so only one result is pending at a time. Sounds load on a background
 * thread into soundPoolMap under keys 0 and 1.
 */
package com.solrolio.caixiangji.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrolio.caixiangji.Listener.ShakeListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * ShakeActivity:摇一摇页面
 * 
 * @see ShakeListener
 * 
 */
public class ShakeActivity extends BaseActivity {

	private ShakeListener mShakeListener; // 震动传感器
	private Vibrator mVibrator; // 手机震动

	private RelativeLayout upView, downView; // 动画上下圆

	private SoundPool sndPool;
	/**
	 * Key 0 holds the shake sound id and key 1 the match sound id, as returned by SoundPool.load;
	 * the map is filled off the main thread.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	// Posts the result; onPause drops a pending one, and onResume starts the listener again.
	private Handler resultHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackUtil.getInstance().addActivity(this);
		initView();
		init();
		initEvent();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shake);
		initTitleBar();
		upView = (RelativeLayout) findViewById(R.id.upView);
		downView = (RelativeLayout) findViewById(R.id.downView);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.title_shake);
	}

	@Override
	protected void init() {
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Created before loadSound because the loader thread writes into it.
		soundPoolMap = new HashMap<Integer, Integer>();
		loadSound();
		mShakeListener = new ShakeListener(ShakeActivity.this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				startAnim(); // 开始 摇一摇手掌动画
				// Stopped for the 2 s result delay so repeated shakes do not stack. The delayed
				// runnable restarts it, or onResume if the page was left meanwhile.
				mShakeListener.stop();
				// Plays the shake sound at volume 1 on both channels, priority 0, no loop, at 1.2
				// times normal rate.
				sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
				// 2000 ms covers both 1 s halves of startAnim, so the result appears as the two
				// halves close again.
				resultHandler.postDelayed(new Runnable() {
					public void run() {
						sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
						Toast.makeText(ShakeActivity.this, "未中奖", Toast.LENGTH_SHORT).show();
						mVibrator.vibrate(100);
						mShakeListener.start();
					}
				}, 2000);
			}

		});
	}

	public void startAnim() { // 定义摇一摇动画动画

		AnimationSet upAnimation = new AnimationSet(true);
		// The upper half first moves up by half its own height over 1 s. The second translation
		// starts after a 1 s offset and moves it down by the same amount, so the set ends where it
		// began.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		upAnimation.addAnimation(mytranslateanimup0);
		upAnimation.addAnimation(mytranslateanimup1);
		upView.startAnimation(upAnimation);

		AnimationSet downAnimation = new AnimationSet(true);
		// The lower half mirrors the upper one: it moves down by half its height, then back up
		// after the 1 s offset.
		TranslateAnimation mytranslateandown0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateandown0.setDuration(1000);
		TranslateAnimation mytranslateandown1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateandown1.setDuration(1000);
		mytranslateandown1.setStartOffset(1000);
		downAnimation.addAnimation(mytranslateandown0);
		downAnimation.addAnimation(mytranslateandown1);
		downView.startAnimation(downAnimation);

	}

	private void loadSound() {
		// The pool plays at most 2 streams at once, on the music stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		// Loading runs on a separate thread so that opening the asset files does not block
		// onCreate.
		new Thread() {
			@Override
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any vibration, drops the pending result runnable and stops the listener, so
		// nothing fires while the page is hidden.
		mVibrator.cancel();
		resultHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mVibrator.cancel();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Frees the pool and its loaded sounds, so no sound can play after this.
		sndPool.release();
		ActivityStackUtil.getInstance().removeActivity(this);
	}

}
