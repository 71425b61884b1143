/*
 * Shows a splash screen with a bouncing progress bar until two conditions hold: a minimum display
 * time has passed and an HTTPS probe has confirmed internet access. Then it opens MainActivity.
 * onResume starts four Handler timers and registers a connectivity receiver. On each "connected"
 * broadcast, the receiver runs the probe on a background thread, and the probe sets mIsConnected.
 * The ready runnable polls once a second for both flags. If 30 seconds pass first, the fail
 * runnable stops that polling and shows an exit-only dialog. onPause unregisters the receiver,
 * cancels the progress, ready and fail timers and releases the wake lock.
 */
package tv.garvavia.daaitv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.garvavia.daaitv.DaAiTVApplication;
import tv.garvavia.daaitv.R;

public class SplashActivity extends Activity {

	private static boolean DEBUG = false;
	private static String TAG = "SplashActivity";
	private TextView mEssayView;
	private TextView mJingSiView;
	private String[] mEssay;
	private AudioManager mAudioManager;
	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPowerManager;
	private ProgressBar mProgressBar;
	private LinearLayout.LayoutParams mEssayParams;
	private LinearLayout.LayoutParams mJingSiParams;
	private RelativeLayout.LayoutParams mProgressParams;
	private float mTopMargin;
	private float mLeftMargin;
	private float mRightMargin;
	private float mBottomMargin;
	private float mProgressTopMargin;
	private float mProgressLeftMargin;
	private float mProgressRightMargin;
	private float mProgressBottomMargin;
	/**
	 * Written by the probe thread in the connectivity receiver and read on the main thread by
	 * mReadyRunnable. Only a 200 response sets it true; probe exceptions set it false.
	 */
	private boolean mIsConnected = false;
	/**
	 * Together with mIsInstanceStateSaved, this decides whether onConfigurationChanged re-applies
	 * the progress bar margins.
	 */
	private boolean mIsStopped = false;
	private boolean mIsInstanceStateSaved = false;
	/**
	 * All four intervals are in milliseconds and are passed straight to Handler.postDelayed.
	 */
	private final int READY_CHECK_INTERVAL = 1000; // 1 second
	private final int PROGRESS_INTERVAL = 100; // 0.1 seconds
	private final int NO_INTERNET_INTERVAL = 30000; // 30 seconds
	private final int MINIMUM_TIMEOUT = 5000; // 5 seconds
	/**
	 * Becomes the progress bar's max in setupLayout, so the bounce runs over 0..10.
	 */
	private final int PROGRESS_MAX = 10;
	private final int PROGRESS_STEP = 1;
	private Handler mReadyHandler = new Handler();
	private Handler mProgressHandler = new Handler();
	private Handler mFailHandler = new Handler();
	private Handler mMinimumTimeoutHandler = new Handler();
	/**
	 * Direction of the progress sweep: true moves up toward max, false moves back down toward 0.
	 */
	private boolean mPositive = true;
	/**
	 * Set once mMinimumTimeoutRunnable fires, MINIMUM_TIMEOUT after the latest onResume.
	 */
	private boolean mIsMinimumTimeOut = false;
	private boolean mPreviousNetworkConnected = false;
	private boolean mInitFail = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(TAG, "onCreate: " + this);
		}
		super.onCreate(savedInstanceState);
		DaAiTVApplication.doGarbageCollection();
		if (!DaAiTVApplication.isTablet()) {
			if (DaAiTVApplication.isGingerbreadOrAbove())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.img_splash);
		mPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Created here, acquired in onResume and released in onPause, so it must exist before the
		// first onResume.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
		// Must come after setContentView, because setupLayout looks up the progress bar in the
		// inflated layout.
		setupLayout();
		mPreviousNetworkConnected = DaAiTVApplication.isNetworkConnected();
		// Get share param
		String extraType = null;
		Intent shareIntent = this.getIntent();
		String action = shareIntent.getAction();
		Uri uri = shareIntent.getData();
		if (DEBUG) {
			Log.d(TAG, "Share shareIntent: " + shareIntent);
			Log.d(TAG, "Share action: " + action);
			Log.d(TAG, "Share URI: " + uri);
		}
		// Only VIEW intents that carry a data URI are treated as shares. Missing query parameters
		// come back as null.
		if (Intent.ACTION_VIEW.equals(action) && uri != null) {
			extraType = uri.getQueryParameter("type");
			String extraChannel = uri.getQueryParameter("channel");
			String extraDaAiId = uri.getQueryParameter("daaiid");
			if (DEBUG) {
				Log.d(TAG, "Share type: " + extraType);
				Log.d(TAG, "Share channel: " + extraChannel);
				Log.d(TAG, "Share daaiid: " + extraDaAiId);
			}
			handleShareIntent(extraType, extraChannel, extraDaAiId);
		}

	}

	private void handleShareIntent(String type, String channel, String daaiid) {
		if (DEBUG)
			Log.d(TAG, "handleShareIntent");
	}

	@Override
	public void onResume() {
		if (DEBUG)
			Log.d(TAG, "onResume");
		super.onResume();
		// Paired with the release in onPause. The lock is acquired with no timeout, so without
		// that release it would stay held.
		acquireWakeLock();
		resetLayout();
		// Removing before posting keeps a repeated onResume from queueing the same runnable twice.
		mProgressHandler.removeCallbacks(mProgressRunnable);
		mProgressHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
		mReadyHandler.removeCallbacks(mReadyRunnable);
		mReadyHandler.postDelayed(mReadyRunnable, READY_CHECK_INTERVAL);
		mFailHandler.removeCallbacks(mFailRunnable);
		// Restarting here makes the 30-second failure window count from the latest resume, not
		// from creation.
		mFailHandler.postDelayed(mFailRunnable, NO_INTERNET_INTERVAL);
		mMinimumTimeoutHandler.removeCallbacks(mMinimumTimeoutRunnable);
		mMinimumTimeoutHandler.postDelayed(mMinimumTimeoutRunnable, MINIMUM_TIMEOUT);
		// The connectivity broadcast is sticky, so registering normally delivers the current state
		// right away and starts the first probe.
		registerNetworkListener();
	}

	@Override
	public void onPause() {
		if (DEBUG)
			Log.d(TAG, "onPause");
		// Must stay paired with registerNetworkListener in onResume. Unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterNetworkListener();
		mFailHandler.removeCallbacks(mFailRunnable);
		mProgressHandler.removeCallbacks(mProgressRunnable);
		mReadyHandler.removeCallbacks(mReadyRunnable);
		releaseWakeLock();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (DEBUG)
			Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart() {
		if (DEBUG)
			Log.d(TAG, "onStart");
		super.onStart();
		mIsStopped = false;
		mIsInstanceStateSaved = false;
	}

	@Override
	public void onStop() {
		if (DEBUG)
			Log.d(TAG, "onStop");
		mIsStopped = true;
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (DEBUG)
			Log.d(TAG, "onSaveInstanceState b:" + outState);
		mIsInstanceStateSaved = true;
		// Super writes its state into a fresh Bundle that is then dropped, so outState gets
		// nothing from the framework.
		super.onSaveInstanceState(new Bundle());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (DEBUG)
			Log.d(TAG, "onRestoreInstanceState b:" + savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Super is never called, so the back key does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
		if (DEBUG)
			Log.d(TAG, "onBackPressed");
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		if (DEBUG)
			Log.d(TAG, "onKeyDown code:" + code);
		// Volume keys adjust the music stream and show the system volume UI. Returning true
		// consumes the key. All other keys go to the default handling.
		switch (code) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				return true;
		}
		return super.onKeyDown(code, event);
	}

	private Runnable mMinimumTimeoutRunnable = new Runnable() {
		public void run() {
			mIsMinimumTimeOut = true;
		}
	};

	/**
	 * Fires only if mReadyRunnable has not cancelled it first. The progress animation keeps
	 * running behind the dialog.
	 */
	private Runnable mFailRunnable = new Runnable() {
		public void run() {
			if (DEBUG)
				Log.d(TAG, "mFailRunnable done");
			mReadyHandler.removeCallbacks(mReadyRunnable);
			showFailInternetDialog();
		}
	};

	/**
	 * Worked cycle with max 10: going up, progress climbs from 0 to 9 with secondary one step
	 * ahead (for example p=8 gives 9 and 10). At 9 one tick flips direction. Going down, progress
	 * falls to 0 with secondary trailing at the old value. At 0 one tick flips back. That makes 20
	 * ticks of 100 ms, about 2 seconds per round trip.
	 */
	private Runnable mProgressRunnable = new Runnable() {

		// Shadows the outer PROGRESS_STEP with the same value.
		private final int PROGRESS_STEP = 1;

		public void run() {
			int p = mProgressBar.getProgress();
			int s = mProgressBar.getSecondaryProgress();
			int max = mProgressBar.getMax();
			if (mPositive) {
				if (p < max - 1) {
					mProgressBar.setProgress(p + PROGRESS_STEP);
					mProgressBar.setSecondaryProgress(p + 2 * PROGRESS_STEP);
				} else {
					mPositive = false;
				}
			} else {
				if (p > 0) {
					mProgressBar.setProgress(p - PROGRESS_STEP);
					mProgressBar.setSecondaryProgress(p);
				} else {
					mPositive = true;
				}
			}
			// Reposts itself every PROGRESS_INTERVAL until onPause removes it.
			mProgressHandler.removeCallbacks(mProgressRunnable);
			mProgressHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
		}
	};

	private Runnable mReadyRunnable = new Runnable() {
		public void run() {
			// Both flags are required. Otherwise the runnable re-polls every READY_CHECK_INTERVAL
			// until the fail timer cancels it.
			if (mIsMinimumTimeOut && mIsConnected) {
				if (DEBUG)
					Log.d(TAG, "mReadyRunnable done");
				// Cancelled first so the failure dialog cannot pop up after the splash has handed
				// over.
				mFailHandler.removeCallbacks(mFailRunnable);
				DaAiTVApplication.doGarbageCollection();
				finish();
				DaAiTVApplication.setReEntry(false);
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// If MainActivity is already in the task, the activities above it are cleared, and
				// that instance gets onNewIntent instead of a new instance being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				mReadyHandler.removeCallbacks(mReadyRunnable);
				mReadyHandler.postDelayed(mReadyRunnable, READY_CHECK_INTERVAL);
			}
		}
	};

	// Checks for a working internet connection whenever the network comes up
	private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (DEBUG)
				Log.d(TAG, "onReceive intent:" + intent.toString());

			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (DEBUG)
					Log.d(TAG, "ConnectivityManager.CONNECTIVITY_ACTION c:" + mPreviousNetworkConnected + " f:"
							+ mInitFail);

				// A missing extra defaults to false, so such a broadcast is treated as connected
				// and triggers a probe.
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (!noConnectivity) {
					if (DEBUG)
						Log.d(TAG, "Network Connected");
					// Network I/O runs off the main thread, because a connection made on the main
					// thread throws NetworkOnMainThreadException. Each connected broadcast starts
					// a new thread.
					new Thread(new Runnable() {
						public void run() {
							HttpURLConnection urlc = null;
							try {
								urlc = (HttpURLConnection) (new URL("https://www.youtube.com/"))
										.openConnection();
								// If connecting fails within 3 seconds, IOException is thrown and
								// mIsConnected is cleared.
								urlc.setConnectTimeout(3000);
								urlc.connect();
								// A response other than 200 leaves mIsConnected at whatever it was
								// before.
								if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
									if (DEBUG)
										Log.d(TAG, "Internet Connected");
									mIsConnected = true;
								}
							} catch (MalformedURLException e1) {
								mIsConnected = false;
							} catch (IOException e) {
								mIsConnected = false;
							} finally {
								if (urlc != null)
									urlc.disconnect();
							}
						}
					}).start();
				}
			} else {
				// Logged even when DEBUG is off.
				Log.d(TAG, "Received unexpected intent " + intent.toString());
			}
		}
	};

	private void registerNetworkListener() {
		if (DEBUG)
			Log.d(TAG, "registerNetworkListener");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkChangeReceiver, filter);
	}

	private void unregisterNetworkListener() {
		if (DEBUG)
			Log.d(TAG, "unregisterNetworkListener");
		unregisterReceiver(mNetworkChangeReceiver);
	}

	private void setupLayout() {
		if (DEBUG)
			Log.d(TAG, "setupLayout");
		mProgressBar = findViewById(R.id.progressbar);
		mProgressBar.setProgress(0);
		mProgressBar.setMax(PROGRESS_MAX);
	}

	private void resetLayout() {
		if (DEBUG)
			Log.d(TAG, "resetLayout");

		// Assumes the bar's parent is a RelativeLayout. Any other parent makes this cast throw
		// ClassCastException.
		mProgressParams = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
		// The top margin is kept from the inflated layout. The other margins come from dimension
		// resources, which may differ between configurations.
		mProgressTopMargin = mProgressParams.topMargin;
		mLeftMargin = getResources().getDimension(R.dimen.splash_left_margin);
		mRightMargin = getResources().getDimension(R.dimen.splash_right_margin);
		mProgressBottomMargin = getResources().getDimension(R.dimen.splash_progress_bottom_margin);
		mProgressLeftMargin = getResources().getDimension(R.dimen.splash_progress_left_margin);
		mProgressRightMargin = getResources().getDimension(R.dimen.splash_progress_right_margin);

		// getDimension returns pixels as a float, and each cast truncates it, for example 12.7
		// becomes 12.
		mProgressParams.setMargins((int) mProgressLeftMargin, (int) mProgressTopMargin, (int) mProgressRightMargin,
				(int) mProgressBottomMargin);
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		if (DEBUG)
			Log.d(TAG, "onConfigurationChanged c:" + c);
		// Margins are re-applied only while the activity is visible and before its state has been
		// saved. Super is called on both paths.
		if (!mIsStopped && !mIsInstanceStateSaved) {
			resetLayoutOrientation();
			super.onConfigurationChanged(c);
		} else {
			super.onConfigurationChanged(c);
		}
	}

	private void resetLayoutOrientation() {
		// Still null if onResume has not yet run resetLayout.
		if (mProgressParams == null)
			return;
		mProgressTopMargin = mProgressParams.topMargin;
		mProgressBottomMargin = getResources().getDimension(R.dimen.splash_progress_bottom_margin);
		mProgressLeftMargin = getResources().getDimension(R.dimen.splash_progress_left_margin);
		mProgressRightMargin = getResources().getDimension(R.dimen.splash_progress_right_margin);
		mProgressParams.setMargins((int) mProgressLeftMargin, (int) mProgressTopMargin, (int) mProgressRightMargin,
				(int) mProgressBottomMargin);
	}

	private void acquireWakeLock() {
		mWakeLock.acquire();
	}

	private void releaseWakeLock() {
		mWakeLock.release();
	}

	/**
	 * The only button finishes the splash. There is no retry from the dialog.
	 */
	private void showFailInternetDialog() {
		if (DEBUG)
			Log.d(TAG, "showFailInternetDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error_code_2001);
		builder.setIcon(R.drawable.ic_info);
		builder.setMessage(R.string.error_code_2001_detail);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (DEBUG)
					Log.d(TAG, "showFailInternetDialog onClick");
				finish();
			}
		};
		builder.setNeutralButton(R.string.exit, listener);
		builder.show();
	}

}
