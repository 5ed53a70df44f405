/*
 * Splash screen that prepares shared state and then moves on. onCreate configures the global
 * ImageLoader, writes a reminder time into the first TxBena record, stores the screen size in the
 * "time" preferences, starts ShareSDK and schedules the timer task. After 2.5 s the task opens
 * TimeActivity or SlideActivity depending on "startid", then finishes the splash.
 */
package yd.view.cjt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import yd.view.cjt.data.bean.TxBena;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.tools.TimeActivity;

public class LoadActivity extends Activity {
	/**
	 * The timer runs its task on its own background thread; onDestroy cancels it.
	 */
	Timer time = new Timer();
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	int displayWidth, displayHeight;

	TimerTask task = new TimerTask() {

		public void run() {
			// "startid" defaults to 0, so a device that never stored it goes to TimeActivity. sp
			// is assigned in onCreate before the task is scheduled, so it is already set when this
			// runs.
			int i = sp.getInt("startid", 0);
			if (i == 0) {
				startActivity(new Intent(LoadActivity.this, TimeActivity.class));
			} else {
				startActivity(new Intent(LoadActivity.this, SlideActivity.class));
			}

			finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		// Images are cached in memory and on disk, and they are decoded with sampling in RGB_565
		// (2 bytes per pixel) to limit memory use.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.details_default_bg).build();
		// The memory cache is capped at 2 MB and the disk cache at 50 MB or 1000 files; init must
		// run before ImageLoader displays any image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(100, 80)
		.discCacheExtraOptions(100, 80, Bitmap.CompressFormat.PNG, 70,
				null).memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		DbUtils dbb = DbUtils.create(this);
		// reminder time: seven days from today at nine in the morning
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting as yyyy-MM-dd and parsing the parts back keeps only year, month and day;
		// Calendar months start at 0, hence the -1.
		String a = sf.format(c.getTime());
		c.set(Calendar.YEAR, Integer.valueOf(a.substring(0, 4)));
		c.set(Calendar.MONTH, Integer.valueOf(a.substring(5, 7)) - 1);
		// Calendar is lenient by default, so a day past the end of the month rolls over: 28
		// January plus 7 becomes 4 February.
		c.set(Calendar.DAY_OF_MONTH,
				Integer.valueOf(a.substring(8, 10)) + 7);
		// Midnight of that day, to the millisecond.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Log.i("aa", Integer.valueOf(a.substring(0, 4)) + "-"
				+ Integer.valueOf(a.substring(5, 7)) + "-"
				+ (Integer.valueOf(a.substring(8, 10)) + 8) + "-/*-/*"
				+ c.getTime());
		try {
			List<TxBena> ll = dbb.findAll(Selector.from(TxBena.class));
			// If no records come back, a new record is saved; otherwise only the first record is
			// overwritten.
			if (ll == null) {
				TxBena tb = new TxBena();
				// The time is stored as a string of milliseconds: midnight plus 9*60*60*1000 =
				// 32,400,000 ms, which is 09:00 on that day.
				tb.setTx_two(c.getTimeInMillis() + 9 * 60 * 60 * 1000 + "");
				Log.i("aa", "a" + c.getTimeInMillis());
				tb.setTx_time(false);

				dbb.save(tb);
			} else {
				TxBena lb = ll.get(0);
				lb.setTx_two(c.getTimeInMillis() + 9 * 60 * 60 * 1000 + "");
				lb.setTx_time(false);
				dbb.update(lb);
				Log.i("aa", "a"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(c.getTimeInMillis() + 9 * 60 * 60 * 1000)
				+ "----------" + ll.get(0).getTx_two());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		sp = getSharedPreferences("time", MODE_PRIVATE);
		ed = sp.edit();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// The display size in pixels, which AnswerActivity reads to size its rows; commit writes
		// it at once, before the timer is started.
		ed.putInt("height", displayHeight);
		ed.putInt("width", displayWidth);
		ed.commit();

		MyApplication.getInstance().addActivity(this);

		ShareSDK.initSDK(this);

		// The delay is in milliseconds.
		time.schedule(task, 2500);
	}


	// A splash left early, or recreated, opens no screen later.
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	 public void onResume() {
		    super.onResume();
		    StatService.onPageStart(this, "DemoActivity3p");
		   }
	 
		    public void onPause() {		    	
		        super.onPause();		        
		        StatService.onPageEnd(this,"DemoActivity3p");
		    }

}
