/*
 * Turns a prenatal-checkup reminder on or off and lets the user choose its day, hour and minute on
 * three wheels. It works on the user record whose yznum is stored in shared preferences. That
 * record's two field holds an on/off prefix and, when on, the reminder time in milliseconds;
 * onCreate reads it to restore the toggle and the shown time. Confirming the wheels saves a new
 * value, records whether that time is still in the future and schedules an alarm broadcast through
 * cjclock. Switching the toggle off clears the value and cancels the alarm, and leaving is blocked
 * while the reminder is on but no time is chosen.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.data.service.Seeion;
import yd.view.cjt.wheelview.ArrayWheelAdapter;
import yd.view.cjt.wheelview.NumericWheelAdapter;
import yd.view.cjt.wheelview.WheelView;

public class CjtxActivity extends Activity {
    ImageButton left;
    TextView jj, cjtx_time, head;
    Button btn;
    View dialog;
    Button btnok, btnno;
    LinearLayout ly1, ly2;
    WheelView days;
    WheelView hour;
    WheelView mins;
    /**
     * Result of the yznum query; onCreate and the listeners only use its first element.
     */
    List<User> lu;
    DbUtils db;
    /**
     * The yznum read from preferences, default 0. It serves both as the query key and as the
     * PendingIntent request code, so setting and cancelling target the same alarm.
     */
    int yzid;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the toggle is on and the label still shows the unset placeholder, the back key is
        // not passed to super, so the screen stays open and only a toast appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (togbtn.isChecked()) {
                if (cjtx_time.getText().toString().equals("未设定" + Seeion.kong)) {
                    Toast.makeText(this, "请选择提醒时间", Toast.LENGTH_SHORT).show();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cjtx);
        MyApplication.getInstance().addActivity(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        displayWidth = outMetrics.widthPixels;
        displayHeight = outMetrics.heightPixels;
        // The wheel item padding is a static field set from the screen height, so it affects every
        // WheelView. For example, a 1920-pixel-tall screen gives 1920 × 0.04 + 0.5 = 77.3,
        // truncated to 77.
        WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (displayHeight * 0.04f + 0.5f);

        dialog = findViewById(R.id.cjtxtime_dialog);
        jj = (TextView) findViewById(R.id.cjtx_jj);
        head = (TextView) findViewById(R.id.head_titleName);
        cjtx_time = (TextView) findViewById(R.id.cjtx_time);
        btnok = (Button) findViewById(R.id.btn_nook);
        btnno = (Button) findViewById(R.id.btn_ok);
        left = (ImageButton) findViewById(R.id.head_BtnLeft);
        left.setBackgroundResource(R.drawable.back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (togbtn.isChecked()) {
                    if (cjtx_time.getText().toString().equals("未设定" + Seeion.kong)) {
                        Toast.makeText(CjtxActivity.this, "请选择提醒时间", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        togbtn = (ToggleButton) findViewById(R.id.cjtx_togbtn);
        ly1 = (LinearLayout) findViewById(R.id.cjtx_ly1);
        ly2 = (LinearLayout) findViewById(R.id.cjtx_ly2);
        // Placeholder text that both the back key and the back button compare against to detect
        // that no time has been picked.
        cjtx_time.setText("未设定" + Seeion.kong);
        SharedPreferences sp = getSharedPreferences("yz_id", MODE_PRIVATE);
        yzid = sp.getInt("yznum", 0);
        db = DbUtils.create(this);
        try {
            lu = db.findAll(Selector.from(User.class).where("yznum", "=", sp.getInt("yznum", 0)));
            head.setText(lu.get(0).getOne());
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // getTwo() holds the state prefix followed by the reminder time in milliseconds
        if (lu.get(0).getTwo().substring(0, 3).equals("已开启")) {
            // Restores the on state: both rows are shown and the stored milliseconds are formatted
            // back as yyyy-MM-dd HH:mm.
            ly1.setVisibility(View.VISIBLE);
            ly2.setVisibility(View.VISIBLE);
            togbtn.setChecked(true);
            Date d = new Date();
            d.setTime(Long.valueOf(lu.get(0).getTwo().substring(3)));
            cjtx_time.setText(dateToStrLong(d) + Seeion.kong);

        }


        days = (WheelView) findViewById(R.id.days);
        hour = (WheelView) findViewById(R.id.hour);
        mins = (WheelView) findViewById(R.id.mins);

        // The day wheel's entries come from the launching intent's "list" extra. btnok later
        // parses characters 0–3, 5–6 and 8–9 of an entry as year, month and day, so entries must
        // start in yyyy-MM-dd form.
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        String[] s = new String[list.size()];
        list.toArray(s);
        days.setAdapter(new ArrayWheelAdapter<String>(s));
        days.setCurrentItem(1);
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        hour.setLabel("点");
        mins.setAdapter(new NumericWheelAdapter(0, 59));
        mins.setLabel("分");
        adjustView();
        // Sizes are fractions of the screen: the day wheel gets 35% of the width and the hour and
        // minute wheels 30% each, all at 30% of the height. On a 1080-pixel-wide screen that is
        // 378 and 324 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayWidth * 0.35f + 0.5f), (int) (displayHeight * 0.3f + 0.5f));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (displayWidth * 0.3f + 0.5f),  (int) (displayHeight * 0.3f + 0.5f));
        days.setLayoutParams(layoutParams);
        hour.setLayoutParams(layoutParams1);
        mins.setLayoutParams(layoutParams1);

        // Both buttons share one params object, so they get the same 22% width, 7% height and 27%
        // side margins.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (displayWidth * 0.22f + 0.5f), (int) (displayHeight * 0.07f + 0.5f));
        layoutParams2.setMargins((int) (displayWidth * 0.27f + 0.5f), 0, (int) (displayWidth * 0.27f + 0.5f), 0);
        btnok.setLayoutParams(layoutParams2);
        btnno.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(0, (int) (displayHeight * 0.02f + 0.5f), 0, 0);
        dialog.setLayoutParams(layoutParams3);


        togbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on only reveals the rows; nothing is saved until a time is confirmed
                // with btnok.
                if (togbtn.isChecked()) {
                    ly1.setVisibility(View.VISIBLE);
                    ly2.setVisibility(View.VISIBLE);
                } else {
                    ly1.setVisibility(View.GONE);
                    ly2.setVisibility(View.GONE);
                    dialog.setVisibility(View.GONE);
                    try {
                        User user = lu.get(0);
                        // "未开启" differs from the "已开启" prefix, so the next onCreate leaves the
                        // toggle off. The false time flag also keeps this record out of btnok's
                        // scheduling query.
                        user.setTwo("未开启");
                        user.setTime(false);
                        db.update(user);
                        // Cancels the alarm that cjclock set: same receiver and request code.
                        Intent intent = new Intent(CjtxActivity.this, Alarmreceiver.class);
                        intent.putExtra("alnum", yzid);
                        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(CjtxActivity.this, yzid, intent, 0));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // An empty listener makes ly2 clickable, so taps on it are consumed and do nothing.
        ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.VISIBLE);
            }
        });
        jj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CjtxActivity.this, Yd.class));
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label joins the chosen day, Seeion.kong, hour, ":" and minute, and it is set
                // before any parsing, even if the parsing later fails.
                String time = days.getAdapter().getItem(days.getCurrentItem()) + Seeion.kong + hour.getAdapter().getItem(hour.getCurrentItem()) + ":" + mins.getAdapter().getItem(mins.getCurrentItem());
                cjtx_time.setText(time);
                dialog.setVisibility(View.GONE);
                try {
                    int year = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(0, 4));
                    int month = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(5, 7));
                    int day = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(8, 10));
                    int hours = Integer.parseInt(hour.getAdapter().getItem(hour.getCurrentItem()));
                    int min = Integer.parseInt(mins.getAdapter().getItem(mins.getCurrentItem()));
                    // The Date constructor used here takes the year minus 1900 and a zero-based
                    // month, in the default time zone; for example, month text "03" becomes 2.
                    Date xzsj = new Date(year - 1900, month - 1,
                            day, hours, min);
                    Date dqsj = new Date();


                    User user = lu.get(0);
                    // The value is saved with the on prefix even when the time is past; only the
                    // time flag records whether it lies in the future.
                    user.setTwo("已开启" + xzsj.getTime());
                    if (xzsj.getTime() < dqsj.getTime()) {
                        Log.i("aa", "时间选择不对");
                        user.setTime(false);
                    } else {
                        Log.i("aa", "时间选择对了");
                        user.setTime(true);
                    }
                    db.update(user);
                    // Re-reads records by time = true and this yznum, so an alarm is scheduled
                    // only when the just-saved time is in the future; a past time only logs. This
                    // local lu shadows the field.
                    List<User> lu = db.findAll(Selector.from(User.class).where("time", "=", true).and("yznum", "=", yzid));
                    if (lu.size() == 0) {
                        Log.i("aa", "什么也没找到");
                    } else {
                        String zz = lu.get(0).getTwo().substring(3);
                        int num = lu.get(0).getYznum();
                        cjclock(Long.valueOf(zz), num);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.GONE);

            }
        });
    }

    int displayWidth;
    int displayHeight;

    private void adjustView() {

        // Converts 15 dip using the screen density; at density 3.0 this is 15 × 3 + 0.5 = 45.5,
        // truncated to 45 pixels.
        int textSize = dipToPixels(getResources(), 15);
        days.TEXT_SIZE = textSize;
        hour.TEXT_SIZE = textSize;
        mins.TEXT_SIZE = textSize;

    }

    public static int dipToPixels(Resources res, int dip) {
        final float scale = res.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating them.
        return (int) (dip * scale + 0.5f);
    }

    ToggleButton togbtn;

    public static String dateToStrLong(Date dateDate)
    {
        // Formats in the default locale and time zone, matching how btnok builds the Date whose
        // milliseconds it stores.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(dateDate);
    }

    /**
     * Schedules a wake-up broadcast at wall-clock time triggerAtMillis, with num passed as
     * "alnum". The request code is yzid, so each yznum has its own PendingIntent. Calling set
     * again for it replaces the earlier alarm.
     */
    private void cjclock(long triggerAtMillis, int num) {
        try {
            Intent intent = new Intent(this, Alarmreceiver.class);// 启动Receiver
            intent.putExtra("alnum", num);
            Log.i("aa", "num" + num);
            PendingIntent sender = PendingIntent.getBroadcast(this, yzid, intent, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds, the same form stored after the prefix, and
            // wakes the device when the time arrives.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the statistics service
        // pairs them into one visit.
        StatService.onPageStart(this, "产检提醒设定");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "产检提醒设定");
    }

}
