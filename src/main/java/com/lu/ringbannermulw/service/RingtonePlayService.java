/*
 * Plays one audio file at a time in a started service, driven by the MSG extra of each start
 * intent. A start command builds a fresh MediaPlayer, a pause command toggles it, and a stop
 * command releases it. The player and the isPlaying, isPause and isReleased flags are static and
 * shared with the list adapters and RingtoneDownUtils, which read them and call stop() directly. A
 * call-state listener pauses playback when the phone rings. A completion listener resets the row
 * and can move on to the next item.
 */
package com.lu.ringbannermulw.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.adpters.MyAdapter;
import com.lu.ringbannermulw.adpters.MyDownloadAdapter;
import com.lu.ringbannermulw.utils.RingtoneDownUtils;

public class RingtonePlayService extends Service {
	
	/**
	 * Set only after a start succeeds; stop() uses it to choose between a full stop and a bare
	 * release.
	 */
	public static boolean isPlaying = false;
	/**
	 * Starts true so that nothing counts as playing before the first successful start.
	 */
	public static boolean isPause = true;
	public static boolean isReleased = false;
	public static MediaPlayer mp3Player = null;
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private PhoneStateListener listener;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes this a started-only service, so every command arrives through
		// onStartCommand.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// 来电响铃时暂停正在播放的铃声
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Only an unpaused player that is not released is paused, so pause() is never
					// called on a released MediaPlayer.
					if (mp3Player != null && !isReleased && !isPause) {
						mp3Player.pause();
						isPause = true;
						// The broadcast lets a receiver elsewhere update its display. The holder
						// reset and the cleared playing flag put the current row back to its idle
						// look.
						Intent intent = new Intent();
						intent.setAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
						RingtonePlayService.this.sendBroadcast(intent);
						MyAdapter.setHolderBeforePause();
						if (RingtoneDownUtils.myRingtone != null) {
							RingtoneDownUtils.myRingtone.setPlaying(false);
						}
					}
				}
			}
		};
		// The listener is registered once per service instance and removed in onDestroy.
		telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// START_BUTTON starts a file, PAUSE_BUTTON toggles pause and resume, STOP_BUTTON stops.
			// A missing extra reads 0 and does nothing. A null intent throws and lands in the catch.
			int msg = intent.getIntExtra("MSG", 0);
			if (msg == AppConstant.MSG.START_BUTTON) {
				start(intent);
			}
			if (msg == AppConstant.MSG.PAUSE_BUTTON) {
				pause(intent);
			}
			if (msg == AppConstant.MSG.STOP_BUTTON) {
				stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void start(Intent intent) {
		// Any earlier player is stopped and released first, so at most one MediaPlayer is held at
		// a time.
		stop();
		try {
			// 初始化播放器
			String filePath = intent.getStringExtra("filePath");
			mp3Player = new MediaPlayer();
			mp3Player.setDataSource(filePath);
			mp3Player.setLooping(false);// 不循环播放
			// prepare() is synchronous and throws for an unreadable path, which sends control to
			// the catch below before any flag is set.
			mp3Player.prepare();
			mp3Player.start();
			if (RingtoneDownUtils.myRingtone != null) {
				RingtoneDownUtils.myRingtone.setPlaying(true);
			}
			mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (RingtoneDownUtils.myRingtone != null) {
						RingtoneDownUtils.myRingtone.setPlaying(false);
					}
					stop();
					MyAdapter.setHolderBeforePause();
					// The adapter that started playback is asked for the item after the stored
					// position only when continuous play is on and an adapter is still recorded.
					if (AppConstant.RingtoneList.isContinuousPlay && RingtoneDownUtils.baseAdapter != null) {
						if (RingtoneDownUtils.baseAdapter instanceof MyDownloadAdapter) {
							((MyDownloadAdapter) RingtoneDownUtils.baseAdapter).playNext(RingtoneDownUtils.position);
						} else {
							((MyAdapter) RingtoneDownUtils.baseAdapter).playNext(RingtoneDownUtils.position);
						}
					}
				}
			});
			// The flags are set last, so a failure anywhere above leaves isPlaying false.
			isPlaying = true;
			isReleased = false;
			isPause = false;
		} catch (Exception e) {
			e.printStackTrace();
			// 文件无法播放时释放未建好的播放器，并把该行恢复为未播放
			stop();
			MyAdapter.setHolderBeforePause();
			if (RingtoneDownUtils.myRingtone != null) {
				RingtoneDownUtils.myRingtone.setPlaying(false);
			}
		}
	}
	
	private void pause(Intent intent) {
		if (mp3Player != null) {
			// A released player is left alone; only a start command creates a new one.
			if (!isReleased) {
				if (!isPause) {
					mp3Player.pause();
					isPause = true;
				} else {
					mp3Player.start();
					isPause = false;
				}
			}
		} else {
			// With no player, a pause command acts as a start and reads the same filePath extra.
			start(intent);
		}
	}
	
	/**
	 * Static so other classes can stop playback directly. stop() and release() run only while
	 * isPlaying is set and the player is not yet released; a player whose start failed is only
	 * released. The reference is always dropped.
	 */
	public static void stop() {
		if (mp3Player != null) {
			if (isPlaying) {
				if (!isReleased) {
					mp3Player.stop();
					mp3Player.release();
					isReleased = true;
				}
				isPlaying = false;
				isPause = true;
			} else {
				mp3Player.release();
			}
			mp3Player = null;
		}
	}
	
}
