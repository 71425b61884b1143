/*
 * Caches the app's system services, resources, preferences and package info in static fields when
 * the process starts, so any code can reach them through static helpers without holding a Context.
 * Android calls onCreate before other app components start, and the helpers that read these fields
 * (isTablet, isNetworkConnected) throw a NullPointerException if called before it. getInstance
 * throws an IllegalStateException instead. A receiver registered at startup re-sends each
 * connectivity change as a broadcast limited to this package, carrying the current connection
 * state.
 */
package tv.garvavia.daaitv;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DaAiTVApplication extends Application {

    public static final int	RETRY_TIMES = 20;
    
    public static final int	MODE_NULL = -1;
    public static final int	MAX_CONNECTIONS = 20;
    /**
     * Evaluates to 1,440,000; READ_TIMEOUT below evaluates to 6,000.
     */
    public static final int	CACHE_TIMEOUT = 1000 * 60 * 24;
	
    public static final int READ_TIMEOUT = 1000 * 6;
    
	public static boolean isNougatOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);}
	public static boolean isOreoOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);}
	public static boolean isMarshmallowOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);}
	
	/**
	 * Returns true only for API levels below Gingerbread, so a Gingerbread device itself yields
	 * false.
	 */
	public static boolean isFroyoOrGingerbread() {return (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD);}
	public static boolean isGingerbreadOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);}

	/**
	 * Inclusive of GINGERBREAD_MR1, so both Gingerbread levels return true.
	 */
	public static boolean isGingerbreadOrBelow() {return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1);}
	public static boolean isIceCreamOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);}

	public static boolean isIceCreamOrBelow() {return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);}
	public static boolean isJellyBeanMrOneOrAbove() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);}
	
	/**
	 * Static flag read and written only through isReEntry and setReEntry, so it lasts as long as
	 * the process.
	 */
	private static boolean mIsReEntry;
	
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private static TimeZone mTimeZone = TimeZone.getTimeZone("Asia/Taipei");
    private static PackageManager mPackageManager;
    private static LocalBroadcastManager mLocalBroadcastManager;
    private static PackageInfo mPackageInfo;
    private static ConnectivityManager mConnectivityManager;
    private static WindowManager mWindowManager;
    private static Resources mResources;
    private static DisplayMetrics mMetrics;
    private static SharedPreferences mPreferences;
    /**
     * Set in onCreate and cleared in onTerminate; checkInstance relies on it being non-null.
     */
    private static DaAiTVApplication mInstance;
    private static String mPackageName;
    private static String TAG = "DaAiTVApplication";
    private static boolean DATA_TRACK = true;
    private static boolean mIsTablet;

    private static boolean DEBUG = false;
    private static boolean EMULATOR = false;

    public DaAiTVApplication() {}

    @Override
	public void onCreate() {
		if (DEBUG) {
            Log.d(TAG, "onCreate: " + this);
		}
		
		// The framework requires the super call; the static caches are filled only after it.
		super.onCreate();
		
        mInstance = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mResources = getResources();
        mPackageManager = getPackageManager();
        mPackageName = getPackageName();
        // If the lookup fails, the stack trace is printed, mPackageInfo stays null and startup
        // carries on.
        try {
        	mPackageInfo = mPackageManager.getPackageInfo(mPackageName, 0);
        }
        catch (NameNotFoundException e) {
			e.printStackTrace();
        }
        
        mMetrics = new DisplayMetrics();
        checkCpuType();

        // Tells the app's screens of each network change
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // setPackage limits delivery to this app's own receivers. The extra is computed
                // when the event arrives, not taken from the system intent.
                Intent status = new Intent("tv.garvavia.daaitv.NetworkAvailable");
                status.setPackage(mPackageName);
                status.putExtra("isNetworkAvailable", isNetworkConnected());
                sendBroadcast(status);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

    @Override
	public void onLowMemory() {
		if (DEBUG) {
            Log.d(TAG, "onLowMemory");
		}
		
		super.onLowMemory();
	}
	
    @Override
    public void onTerminate() {
		if (DEBUG) {
            Log.d(TAG, "onTerminate");
		}
		
		// Android calls onTerminate only in emulated processes, so on a real device these fields
		// normally stay set. Once cleared, getInstance throws and isNetworkConnected dereferences
		// null.
		mInstance = null;
        mConnectivityManager = null;
        mWindowManager = null;
		
		super.onTerminate();
	}

    /**
     * Guards against use before onCreate or after onTerminate by throwing rather than returning
     * null.
     */
    private static void checkInstance() {
        if (DEBUG) {
            Log.d(TAG, "checkInstance");
        }
        
		if (mInstance == null) {
            throw new IllegalStateException("No DaaiTVApplication instance");
        }
	}
	
    public static DaAiTVApplication getInstance() {
        if (DEBUG) {
            Log.d(TAG, "getInstance");
        }
        
		checkInstance();
		
        return mInstance;
    }
    
    /**
     * Returns the package name, not the display label, and returns null instead of throwing when
     * there is no instance.
     */
    public static String getApplicationName() {
    	return mInstance == null ? null : mInstance.getPackageName();
    }

    public static boolean isReEntry() {
        return mIsReEntry;
    }

    public static void setReEntry(boolean reEntry) {
        mIsReEntry = reEntry;
    }
    
    /**
     * Has an effect only when DEBUG is true; both branches just log the device ABIs.
     */
    private void checkCpuType() {
		// SUPPORTED_ABIS only exists from Lollipop on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (DEBUG) {
				String cabi[] = Build.SUPPORTED_ABIS;
				StringBuilder sb = new StringBuilder();
			
				if (cabi != null) {
					for (String v : cabi) {
						sb.append(v);
						sb.append(" ");
					}
				}
			
		        Log.d(TAG, "checkCpuType supported abis: " + sb);
			}
		}
		else {
			if (DEBUG) {
                Log.d(TAG, "checkCpuType t:" + Build.CPU_ABI + " a2:" + Build.CPU_ABI2);
			}
		}
	}
	
	/**
	 * Drops the intent silently when called before onCreate has set the manager; the register and
	 * unregister helpers below follow the same rule.
	 */
	public static void sendLocalBroadcast(Intent i) {
		if (mLocalBroadcastManager == null) {
			return;
		}
		
		mLocalBroadcastManager.sendBroadcast(i);
	}

	public static void registerLocalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		if (mLocalBroadcastManager == null) {
			return;
		}
		
		mLocalBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	public static void unregisterLocalReceiver(BroadcastReceiver broadcastReceiver) {
		if (mLocalBroadcastManager == null) {
			return;
		}
		
		mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Both branches run finalization and then request a collection, which the VM treats as a hint.
	 */
	@SuppressWarnings("deprecation")
	public static void doGarbageCollection() {
		if (DaAiTVApplication.isMarshmallowOrAbove()) {
			Runtime.getRuntime().runFinalization();
			Runtime.getRuntime().gc();
		}
		else {
			System.runFinalization();
		    System.gc();
		}
	}

    /**
     * Re-reads the resource on every call, so the result follows whichever resource qualifiers
     * match the current configuration. The cached mIsTablet is overwritten each time.
     */
    public static boolean isTablet() {		
		mIsTablet = mResources.getBoolean(R.bool.tablet);
		
		return mIsTablet;
	}
	
    /**
     * A null active network, for example with no network at all, yields false rather than an
     * exception.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        
        return networkInfo == null ? false : networkInfo.isConnected();
    }
}
