/*
 * Lets the user pick a date on three wheels (year, month, day) and turns it into a due date saved
 * in the "time" preferences. The date is read either as the due date itself (flag 0) or as a start
 * date that getSetc moves forward by nine months and seven days (flag 1); the two text tabs set
 * flag through onClick. onCreate fills the wheels in a fixed order: the year range, then findView,
 * adjustView, setListener and setDate. The save button checks the date, writes focus, before1,
 * before2 and startid, opens SlideActivity and finishes.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;
import yd.view.cjt.left.SlideActivity;
import yd.view.cjt.wheelview.NumericWheelAdapter;
import yd.view.cjt.wheelview.OnWheelChangedListener;
import yd.view.cjt.wheelview.WheelView;

public class TimeActivity extends Activity implements android.view.View.OnClickListener{
	/**
	 * Month numbers are kept as 1-based strings, so callers look them up with
	 * String.valueOf(monthIndex + 1).
	 */
	String[] months_big = new String[]{"1","3","5","7","8","10","12"};
	String[] months_little = new String[]{"4","6","9","11"};
	
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	
	// 时间选择器  
    private WheelView wv_year;  
    private WheelView wv_month;  
    private WheelView wv_day;  
    private Calendar calendar;  
    /**
     * Static and set in onCreate before findView, because the year adapter and every index-to-year
     * conversion use START_YEAR; for a current year of 2024 the wheel spans 2023 to 2025.
     */
    private static int START_YEAR, END_YEAR;
    private TextView time_text,time_yc,time_yj;
    private ImageButton time_save;
    /**
     * 0 means the wheel date is the due date, 1 means the due date is derived through getSetc;
     * onClick changes it.
     */
    private int flag=0;
    private TextView head;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.time_layout);
    	MyApplication.getInstance().addActivity(this);
    	// START_YEAR must be set before findView builds the year adapter from it.
    	calendar = Calendar.getInstance();
    	  START_YEAR = calendar.get(Calendar.YEAR)-1;  
          END_YEAR = calendar.get(Calendar.YEAR)+1;  
          head=(TextView) findViewById(R.id.head_titleName);
          head.setText("设定预产期");
    	findView();
    	adjustView();  
    	setListener();  
        // Runs after findView, so the wheels exist, and shows today: the year index is 1 because
        // the range starts one year back.
        setDate(calendar);
        SharedPreferences sp=getSharedPreferences("time", MODE_PRIVATE);
         
 		// Both values default to 0 when absent, and then the wheels get zero-sized layout params.
 		int height =sp.getInt("height", 0);
 		int width=sp.getInt("width", 0);
 		// A static field, so it applies to every WheelView; a stored height of 1920 gives
 		// (int)(0.5 + 76.8) = 77.
 		WheelView.ADDITIONAL_ITEM_HEIGHT=(int) (0.5f+height*0.04f);//item的高度
 		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)(0.33f*width+0.5f),(int)(height*0.3f+0.5f));
 		 wv_day.setLayoutParams(ll);
 		 wv_year.setLayoutParams(ll);
 		 wv_month.setLayoutParams(ll);
 		time_save.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				SharedPreferences sp=getSharedPreferences("time", MODE_PRIVATE);

		        SharedPreferences.Editor editor=sp.edit();
 				// Shows the picked date before it is checked, so the text changes even when the
 				// dialog rejects it.
 				time_text.setText(getFormatTime(getSetCalendar()));
 				if(flag==0){
 					Date date =new Date();
 			        // Only the date part matters, because setTime on the next line replaces the
 			        // wheel date with now.
 			        Calendar c = getSetCalendar();
 			        c.setTime(date);
 			        // Marks the latest allowed due date, 280 days from now.
 			        c.add(Calendar.DATE, 280);//待产天数280
 			        String a_now=new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
 			        String b_focus=new SimpleDateFormat("yyyy-MM-dd").format(getSetCalendar().getTime());
 			        Date date_focus=getSetCalendar().getTime();
 			        Date date_hou=c.getTime();
 			        Calendar d = getSetCalendar();
 			        d.setTime(date_focus);
 			        // before1 and before2 are 279 and 280 days before the due date; for a due date
 			        // of 2024-12-17 that gives 2024-03-13 and 2024-03-12.
 			        d.add(Calendar.DATE, -279);//预产期前279天
 			        Calendar e = getSetCalendar();
 			        e.setTime(date_focus);
 			        e.add(Calendar.DATE, -280);//预产期前280天
 			        String date_before1=new SimpleDateFormat("yyyy-MM-dd").format(d.getTime());
 			        String date_before2=new SimpleDateFormat("yyyy-MM-dd").format(e.getTime());
 			        // Rejects a due date earlier than now, equal to today's date string, or more
 			        // than 280 days ahead.
 			        if(date.after(date_focus)||a_now.equals(b_focus)||date_focus.after(date_hou))
 			        {
 			        	AlertDialog adsp=new AlertDialog.Builder(TimeActivity.this).setTitle("请选择正确的时间").setPositiveButton("确定", null).show();	 
 			        }
 			        else{
 			        	
 			      	   editor.putString("focus", b_focus);
 			      	   editor.putString("before1", date_before1);
 			      	   editor.putString("before2", date_before2);
 			      	   editor.putInt("startid",1);
 			      	   editor.commit();
 			      	   startActivity(new Intent(TimeActivity.this,SlideActivity.class));
 			      	   finish();
 			        }
 				}
 				else{
 					Date date =new Date();
 			        Calendar c = getSetc();
 			        c.setTime(date);
 			        // b_focus is computed but not saved in this branch; the saved focus comes from
 			        // getSetc.
 			        String b_focus=new SimpleDateFormat("yyyy-MM-dd").format(getSetCalendar().getTime());
 			        Date d1 =new Date();
 			        Calendar c1 =getSetCalendar();
 			        c.setTime(d1);
 			        String a_now=new SimpleDateFormat("yyyy-MM-dd").format(d1.getTime());
 			        Date date_focus2=getSetCalendar().getTime();
 			        Date date_focus=getSetc().getTime();
 			        
 			        Calendar ccc = Calendar.getInstance();
 			        Date ed = new Date();
 			        ccc.setTime(ed);
 			        Calendar d = getSetc();
 			        d.setTime(date_focus);
 			        d.add(Calendar.DATE, -280);
 			        Calendar e = getSetc();
 			        e.setTime(date_focus);
 			        e.add(Calendar.DATE, -281);
 			        String date_before1=new SimpleDateFormat("yyyy-MM-dd").format(d.getTime());
 			        String date_before2=new SimpleDateFormat("yyyy-MM-dd").format(e.getTime());
 			        Log.i("aa", new SimpleDateFormat("yyyy-MM-dd").format(d.getTime()));

 			        Log.i("aa", new SimpleDateFormat("yyyy-MM-dd").format(e.getTime()));
 			        Log.i("aa", new SimpleDateFormat("yyyy-MM-dd").format(c1.getTime()));
 			        Log.i("aa", new SimpleDateFormat("yyyy-MM-dd").format(getSetc().getTime())+"---"+new SimpleDateFormat("yyyy-MM-dd").format(ccc.getTime()));
 			        // Rejects a wheel date that is today or later (the first three tests), or one
 			        // whose derived due date is not after now.
 			        if(d1.before(date_focus2)||a_now.equals(new SimpleDateFormat("yyyy-MM-dd").format(date_focus2))||!c1.getTime().before(ccc.getTime())||!(getSetc().getTime().after(ccc.getTime())))
 			        {
 			        	AlertDialog adsp=new AlertDialog.Builder(TimeActivity.this).setTitle("请选择正确的时间").setPositiveButton("确定", null).show();	 
 			        }
 			        else{
 			      	   // In this mode the offsets are one day larger than in flag 0: before1 is
 			      	   // the due date minus 280 days and before2 minus 281.
 			      	   editor.putString("focus", new SimpleDateFormat("yyyy-MM-dd").format(getSetc().getTime()));
 			      	   editor.putString("before1", date_before1);
 			      	   editor.putString("before2", date_before2);
 			      	   editor.putInt("startid",1);
 			      	   editor.commit();
 			      	   
 			      	   startActivity(new Intent(TimeActivity.this,SlideActivity.class));
 			      	   finish();
 			        }
 				}
 				
 				
 			}
 		});
    }
    private void adjustView() {
    	// 15 dp becomes pixels, for example 30 at density 2.0.
    	int size = dipToPixels(getResources(), 15);
    	wv_day.TEXT_SIZE = size;
    	wv_month.TEXT_SIZE = size;
    	wv_year.TEXT_SIZE = size;
	}
    /**
     * Adds 0.5 before the cast so the result rounds instead of truncating: 15 dp at density 1.5
     * gives 23.
     */
    public static int dipToPixels(Resources res , int dip) {
        float scale = res.getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }	
	private void setListener() {
		 // The day wheel only needs rebuilding when the year or the month changes, so the day
		 // wheel gets no listener.
		 wv_year.addChangingListener(wheelListener_year);  
	        wv_month.addChangingListener(wheelListener_month);  
	}
    /**
	 * @Description: 找到每个控件
	 */
	private void findView() 
	{		//预产期
		time_text=(TextView)findViewById(R.id.time_text);
		time_save=(ImageButton)findViewById(R.id.head_BtnRight);
		time_yc=(TextView)findViewById(R.id.time_yc);
		time_yj=(TextView)findViewById(R.id.time_yj);
		time_yc.setOnClickListener(this);
		time_yj.setOnClickListener(this);
		time_save.setBackgroundResource(R.drawable.save);
		time_save.setVisibility(View.VISIBLE);
		// The day wheel gets no adapter here; setDate gives it one sized for the month.
		wv_year = (WheelView) findViewById(R.id.year);  
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据  
        wv_year.setLabel("年");// 添加文字  
        wv_month = (WheelView) findViewById(R.id.month);  
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据  
        wv_month.setLabel("月");// 添加文字  
        wv_day = (WheelView) findViewById(R.id.day);  
        wv_day.setLabel("日");// 添加文字
        
	}
	

    @SuppressWarnings("deprecation")  
    public TimeActivity setDate(Calendar calendar) {  
        if (null != calendar) {  
            int year = calendar.get(Calendar.YEAR);  
            int month = calendar.get(Calendar.MONTH);  
            int day = calendar.get(Calendar.DAY_OF_MONTH);  
            wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据  
            // Calendar.MONTH is 0-based, so it maps straight to the wheel index of the 1..12
            // adapter.
            wv_month.setCurrentItem(month);// 初始化时显示的数据 
            if(list_big.contains(String.valueOf(month + 1))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        	}else if(list_little.contains(String.valueOf(month + 1))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        	}else{
        		// 闰年
        		if((year%4 == 0) && (year%100 != 0) || (year%400 ==0)){
        			wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        		}else{
        			wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        		}
        	}
            // The day adapter starts at 1, so day 10 is index 9.
            wv_day.setCurrentItem(day-1);
        }  
        return this;  
    }  
      
    /** 
     *  返回当前设置的时间 
     * @return 
     */  
    public Calendar getSetCalendar(){  
    	// Starts from now, so the result keeps the current time of day and only the date comes
    	// from the wheels.
    	Calendar c = Calendar.getInstance();
    	c.set(wv_year.getCurrentItem()+START_YEAR, wv_month.getCurrentItem(), wv_day.getCurrentItem()+1);
        return c;  
    }  
    public Calendar getSetc(){
    	
    	Calendar c = Calendar.getInstance();
    	// Calendar is lenient by default, so overflowing fields roll over: wheel 2024-03-10 gives
    	// month index 2 + 9 = 11 and day 9 + 8 = 17, which is 2024-12-17, nine months and seven
    	// days later.
    	c.set(wv_year.getCurrentItem()+START_YEAR, wv_month.getCurrentItem()+9, wv_day.getCurrentItem()+8);
        return c;  
    }
    /** 
     * 为小于10的数字前面添加一个0 
     *  
     * @param c 
     * @return 
     */  
    public static String getFormatTime(Calendar c) {  
        // Pads to two digits, so year 2024, month index 2 and day 5 become "2024-03-05".
        String parten = "00";  
        DecimalFormat decimal = new DecimalFormat(parten);  
          
        int year = c.get(Calendar.YEAR);  
        int month = c.get(Calendar.MONTH);  
        int day = c.get(Calendar.DAY_OF_MONTH);  
  
        return year + "-" + decimal.format(month + 1) + "-" + decimal.format(day);  
    }  
      
    private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {  
        // newValue is a wheel index, so the year is START_YEAR plus it; only February depends on
        // the year.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {  
        	int year_num = newValue + START_YEAR;
        	// 判断大小月及是否闰年,用来确定"日"的数据  
        	if(list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        	}else if(list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        	}else{
        		if(((year_num%4 == 0) && (year_num%100 != 0)) || (year_num%400 ==0)){
        			wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        		}else{
        			wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        		}
        	}
        }  
    };  
    private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {  
        public void onChanged(WheelView wheel, int oldValue, int newValue) {  
        	// The day count follows the new month; for February the year is read from the year
        	// wheel.
        	int month_num = newValue + 1;
            // 判断大小月及是否闰年,用来确定"日"的数据  
        	if(list_big.contains(String.valueOf(month_num))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        	}else if(list_little.contains(String.valueOf(month_num))){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        	}else{
        		if((((wv_year.getCurrentItem()+START_YEAR)%4 == 0) && ((wv_year.getCurrentItem()+START_YEAR)%100 != 0)) || ((wv_year.getCurrentItem()+START_YEAR)%400 ==0)){
        			wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        		}else{
        			wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        		}
        	}
        }  
    };  

    

	@Override
	public void onClick(View v) {
		// Switches the mode and swaps the tab styles; flag is only read when the save button is
		// pressed.
		switch(v.getId()){
		case R.id.time_yc:
			time_yc.setTextColor(Color.WHITE);
			time_yj.setTextColor(Color.rgb(254, 167, 168));
			time_yc.setBackgroundResource(R.drawable.round_time1);
			time_yj.setBackgroundResource(R.drawable.round_time2);
			flag=0;
			break;
		case R.id.time_yj:
			time_yj.setTextColor(Color.WHITE);
			time_yc.setTextColor(Color.rgb(254, 167, 168));
			time_yc.setBackgroundResource(R.drawable.round_time3);
			time_yj.setBackgroundResource(R.drawable.round_time4);
			flag=1;
			break;	
		}
		
	}
	/**
	 * Starts page statistics under a label that onPause must end with the same string.
	 */
	public void onResume() {
	    super.onResume();
	    StatService.onPageStart(this, "时间选择");
	}
	 
	public void onPause() {
	    super.onPause();
	    StatService.onPageEnd(this, "时间选择");
	}
}
