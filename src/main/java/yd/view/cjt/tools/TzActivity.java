/*
 * Computes three pregnancy weight figures from the two input fields when the button is pressed and
 * shows them in three text views. sg, divided by 100 and squared, feeds every formula: 21 times
 * that square is yqtz, the weight's deviation from yqtz is yqfp, and (6.65 + 0.88 * weight /
 * square) * square is lxtz. Touches on the screen and each successful calculation hide the soft
 * keyboard.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;

public class TzActivity extends Activity{
    EditText et1,et2;
    Button sel;
	TextView yqfp_text,yqtz_text,yqlxtz_text;
	String sg,tz,yqfp,yqtz,lxtz;
	TextView head;
	ImageButton left;
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.tz);
        MyApplication.getInstance().addActivity(this);
        et1=(EditText)findViewById(R.id.tz_et1);
        et2=(EditText)findViewById(R.id.tz_et2);
        sel=(Button)findViewById(R.id.tz_btnsel);
        head=(TextView)findViewById(R.id.head_titleName);
        yqtz_text=(TextView)findViewById(R.id.yqtz_text);
        yqfp_text=(TextView)findViewById(R.id.yqfp_text);
        yqlxtz_text=(TextView)findViewById(R.id.yqlxtz_text);
        head.setText(getResources().getString(R.string.tz));
        left=(ImageButton)findViewById(R.id.head_BtnLeft);
        left.setBackgroundResource(R.drawable.back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        sel.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		
        	      sg=et1.getText().toString().trim();
        	      tz=et2.getText().toString().trim(); 
        	      // Empty fields, and text that is not a number, are rejected with the same toast.
        	      if(sg.equals("")||tz.equals(""))
        	      {
        	    	  Toast.makeText(TzActivity.this, "请输入您的详细信息", Toast.LENGTH_SHORT).show();
        	      }
        	      else try{
        	      // A point as decimal separator in every locale, since yqtz is parsed back below.
        	      DecimalFormat df1=new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        	      DecimalFormat df2=new DecimalFormat("##.##");
        	      // For sg 160 the square is 2.56, so yqtz1 is 53.76 and yqtz shows "53.8".
        	      double yqtz1=21.0*Math.pow((Double.valueOf(sg)/100),2);
        	      yqtz=df1.format(yqtz1);
        	      yqtz_text.setText( "孕前标准体重："+"    " + yqtz +"                KG");//孕前标准体重
        	      
        	      // Uses the rounded yqtz: with tz 60 it gives (60 - 53.8) / 53.8 * 100 = 11.52,
        	      // shown as "11.5".
        	      yqfp=df1.format((Double.valueOf(tz)-Double.valueOf(yqtz))/Double.valueOf(yqtz)*100);
        	      yqfp_text.setText("孕前肥胖度    ："+"    " + yqfp +"                %");//孕前肥胖度
        	      
        	      // With sg 160 and tz 60: 60 / 2.56 = 23.44, times 0.88 is 20.63, plus 6.65 is
        	      // 27.28, times 2.56 is 69.82, shown as "69.8".
        	      double lextz=(6.65+(0.88*((Double.valueOf(tz)/Math.pow((Double.valueOf(sg)/100),2)))))*(Math.pow((Double.valueOf(sg)/100),2));
        	      
        	      lxtz=df1.format(lextz);
        	      Log.i("aa", Math.pow((Double.valueOf(sg)/100),2)+"aaaa");
        	      yqlxtz_text.setText("安产理想体重："+"    "+lxtz +"                KG");//安产理想体重
        	      yinc();
        	      
        	      }catch(NumberFormatException e){
        	    	  Toast.makeText(TzActivity.this, "请输入您的详细信息", Toast.LENGTH_SHORT).show();
        	      }
			}
        });
    };
    /**
     * Hides the keyboard from both fields, but only while the input method reports itself active.
     */
    private void yinc(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开 
    	if(isOpen)
    	{
    		Log.i("aa", "yccc");
    	    imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);//强制隐藏键盘 
    	    imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);//强制隐藏键盘 
    	}
    }
    /**
     * Starts page statistics under the same label that onPause ends.
     */
    public void onResume() {
	    super.onResume();
	    StatService.onPageStart(this, "体重测试");
	}
	 
	public void onPause() {
	    super.onPause();
	    StatService.onPageEnd(this, "体重测试");
	}
}
