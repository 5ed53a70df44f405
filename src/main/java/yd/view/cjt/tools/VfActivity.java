/*
 * Shows a swipeable, full-screen gallery of fetal development images from a resource array,
 * starting at the index passed in the intent. Horizontal flings are detected by a GestureDetector
 * that dispatchTouchEvent feeds. Each fling moves the ViewFlipper one step and keeps id and fxvfid
 * matched to the picture on screen. Every move calls settitle, which refreshes the caption,
 * counter and week label. It then exports the current picture to a JPEG on a background thread, so
 * the share button can pass that file path to OnekeyShare.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.ShareContentCustomizeDemo;
import yd.view.cjt.data.imgscroller.ImageViewWithCache;

public class VfActivity extends Activity implements GestureDetector.OnGestureListener {
	ViewFlipper vf;

	int width;
	int height;
	/**
	 * Static and shared by all instances; it is rebuilt from fxvfid on every export.
	 */
	private static String FILE_NAME = "";
	GestureDetector detector;
	TypedArray images;
	TextView head;
	ImageView headbg;
	ImageButton fx;
	ImageButton leftbtn;
	TextView vf_title;
	TextView vfyz;
	TextView vfyznum;
	/**
	 * Index of the shown picture in the yzimg and yztitle arrays; onFling keeps it between 0 and
	 * 42.
	 */
	int id;
	/**
	 * Index of the picture to export for sharing; it follows id after each swipe.
	 */
	int fxvfid = 0;
	/**
	 * Path of the exported JPEG given to the share dialog; it is written from the background
	 * thread and set to null after a failed export.
	 */
	public static String TEST_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vf);
		MyApplication.getInstance().addActivity(this);// 添加到我的栈
		Display display = getWindowManager().getDefaultDisplay();
		this.width = display.getWidth();
		this.height = display.getHeight();
		fx = (ImageButton) findViewById(R.id.head_BtnRight);
		headbg = (ImageView) findViewById(R.id.head_titleBg);
		head = (TextView) findViewById(R.id.head_titleName);
		vf = (ViewFlipper) findViewById(R.id.viewFlipper);

		vf_title = (TextView) findViewById(R.id.vf_text);
		vfyz = (TextView) findViewById(R.id.vf_yz);
		vfyznum = (TextView) findViewById(R.id.vf_yznum);

		detector = new GestureDetector(this);
		id = this.getIntent().getIntExtra("id", 100);
		fxvfid = id;
		images = getResources().obtainTypedArray(R.array.yzimg);
		settitle(id);
		fx.setVisibility(View.VISIBLE);
		// This runs after settitle, so the first week label comes from the caller's string and not
		// from the id mapping; later swipes use the mapping.
		vfyz.setText("孕"+this.getIntent().getStringExtra("yzstring")+"周");
		fx.setBackgroundResource(R.drawable.bbdd);
		headbg.setBackgroundColor(Color.BLACK);
		head.setText("宝宝影库");
		head.setTextColor(Color.WHITE);
		leftbtn = (ImageButton) findViewById(R.id.head_BtnLeft);
		leftbtn.setBackgroundResource(R.drawable.baiseback);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		fx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(false, null);
			}
		});
		// 从当前图片开始排列，之前的图片接在后面
		if (id > 0) {
			// Rotates the children into the order id..n-1, then 0..id-1. For id 5, the flipper
			// opens on picture 5 and showNext reaches 6, which matches id++ in onFling.
			for (int i = id; i < images.length(); i++) {

				vf.addView(addImageView(images.getResourceId(i, i)));
			}
			for (int i = 0; i < id; i++) {

				vf.addView(addImageView(images.getResourceId(i, i)));
			}
		} else {
			for (int i = 0; i < images.length(); i++) {

				vf.addView(addImageView(images.getResourceId(i, i)));
			}
		}
	}

	/**
	 * Builds one stretched image view per resource, so every picture is decoded here when the
	 * activity is created, not on demand.
	 */
	private View addImageView(int id) {
		TypedArray styleAttrs = this.obtainStyledAttributes(R.styleable.Gallery1);
		styleAttrs.getResourceId(0, 0);
		styleAttrs.recycle();
		ImageViewWithCache iv = new ImageViewWithCache(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(readBitMap(this, id));
		return iv;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		Log.i("aa", "a" + (e1.getX() - e2.getX()));
		// e1 is the down event, so a positive difference means a leftward swipe. More than 50
		// pixels left moves forward, more than 50 right moves back, and shorter flings return
		// false.
		if (e1.getX() - e2.getX() > 50) {

			vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			Log.i("bb", "id" + id);
			// Stops at 42, the last of the 43 pictures counted in the label. At the end the
			// flipper stays put and only fxvfid is pinned.
			if (id < 42) {

				id++;
				fxvfid = id;
				settitle(id);
				vf.showNext();
			} else if (id == 42) {
				vf.stopFlipping();
				fxvfid = 42;
			}

			result = true;
		} else if (e1.getX() - e2.getX() < -50) {

			vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

			// At index 0 nothing moves backward and only fxvfid is reset.
			if (id > 0) {
				id--;
				fxvfid = id;
				settitle(id);
				vf.showPrevious();
			} else if (id == 0) {
				vf.stopFlipping();
				fxvfid = 0;
			}
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeds the detector before child views get the event, so flings are seen even over views
		// that consume touches. The return value still comes from normal dispatch.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * Maps the picture index to a week label: 0 and 1 give week 1, 5 gives week 5, 10 and 11 give
	 * 10, 12 gives 11, 13 and 14 give 12, and 15 gives 13 (id minus 2).
	 */
	private void settitle(int id) {
		Log.i("cc", getResources().getStringArray(R.array.yztitle).length + "lengh" + id);
		vf_title.setText(getResources().getStringArray(R.array.yztitle)[id]);
		// The counter is 1-based against a fixed total of 43, so id 0 shows 1/43.
		vfyznum.setText(String.valueOf(id + 1) + "/" + 43);
		// 图片序号换算成孕周
		if (id == 1 || id == 0) {

			vfyz.setText("孕" + 1 + "周");
		} else if (id > 1 && id < 10) {
			vfyz.setText("孕" + id + "周");
		} else if (id == 11 || id == 10) {
			vfyz.setText("孕" + 10 + "周");
		} else if (id == 12) {
			vfyz.setText("孕" + 11 + "周");
		} else if (id == 13 || id == 14) {
			vfyz.setText("孕" + 12 + "周");
		} else {
			vfyz.setText("孕" + (id - 2) + "周");
		}
		// Starts a new thread on each call to keep file and decode work off the UI thread; exports
		// from quick consecutive swipes can overlap.
		new Thread() {
			@Override
			public void run() {

				initImagePath();
			}
		}.start();
	}

	/*
	 * 读取一张图片资源
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;// 同时设置才会有效
		opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		return bm;
	}

	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.small, getString(R.string.app_name));
		// title标题
		oks.setTitle("怀孕的40周里，宝宝在妈妈肚子里是个什么样子？来看看胎儿发育形态40周的高清3D图");
		// text是分享文本
		oks.setText("怀孕的40周里，宝宝在妈妈肚子里是个什么样子？来看看胎儿发育形态40周的高清3D图....http://share.example/a/chanjiantong/baobaoyingku/");
		// imagePath是图片的本地路径
		Log.i("aa", "vf" + fxvfid);
		// Uses whatever export finished last, or null if it failed, in which case no local image
		// is attached.
		oks.setImagePath(TEST_IMAGE);
		// url是分享链接
		oks.setUrl("http://share.example/a/chanjiantong/baobaoyingku/");

		oks.setLatitude(23.122620f);
		oks.setLongitude(113.372340f);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 启动分享GUI
		oks.show(this);
	}

	private void initImagePath() {
		try {
			// The file name is keyed by index, so index 7 gives /7cjt_pic.jpg.
			FILE_NAME = "/" + fxvfid + "cjt_pic.jpg";
			Log.i("aa", FILE_NAME + images.getResourceId(fxvfid, fxvfid));
			// Prefers the external storage root when it is mounted and exists; otherwise uses the
			// app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// An existing file is reused, so each picture is encoded at most once per location, at
			// JPEG quality 100.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), images.getResourceId(fxvfid, fxvfid));
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure clears the path, so sharing goes on without a local image.
			TEST_IMAGE = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pairs with onPageEnd under the same page name so StatService can time the visit.
		StatService.onPageStart(this, "宝宝影库");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "宝宝影库");
	}
}
