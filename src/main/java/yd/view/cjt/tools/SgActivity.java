/*
 * Estimates a height range from the two numbers typed into et1 and et2, using one of two linear
 * formulas chosen by rb2. The button handler reads and trims both fields, hides the soft keyboard
 * and checks the input. It then computes a centre value and shows that value minus and plus 3.0,
 * each rounded with Math.rint. Touches that reach the activity itself also close the keyboard for
 * both fields.
 */
package yd.view.cjt.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import yd.view.cjt.MyApplication;
import yd.view.cjt.R;

public class SgActivity extends Activity {
	EditText et1,et2;
	TextView head,sgyuce;
	ImageButton left;
	Button sel;
	RadioButton rb1,rb2;
	String sg1,sg2;
	Double ycsg1,ycsg2;

	/**
	 * Activity.onTouchEvent only sees touches that no view consumed, so tapping blank space hides
	 * the keyboard for both fields.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = ( InputMethodManager ) getSystemService ( Context. INPUT_METHOD_SERVICE );
		 	  imm.hideSoftInputFromWindow ( et1.getWindowToken (),0);
		 	  imm.hideSoftInputFromWindow ( et2.getWindowToken (),0);
		 	  return super.onTouchEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sg);
		//加入主activity容器  
		MyApplication.getInstance().addActivity(this);
		et1=(EditText) findViewById(R.id.sg_et1);
		et2=(EditText) findViewById(R.id.sg_et2);
		rb1=(RadioButton) findViewById(R.id.sg_rb1);
		rb2=(RadioButton) findViewById(R.id.sg_rb2);
		sel=(Button) findViewById(R.id.sg_btnsel);
		head = (TextView) findViewById(R.id.head_titleName);
		sgyuce=(TextView) findViewById(R.id.sgyuce_text);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		head.setText(getResources().getString(R.string.sg));
		sel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sg1=et1.getText().toString().trim();
				sg2=et2.getText().toString().trim();
				// The keyboard is hidden before the input is checked, so it also closes when the
				// input is rejected.
				yinc();
				// Empty input, and text that is not a number, are rejected with the same toast.
				if(sg1.equals("")||sg2.equals("")){
					Toast.makeText(SgActivity.this, "请输入您的详细信息", Toast.LENGTH_SHORT).show();
				}else try{
					if(rb2.isChecked()){
						// When rb2 is checked, the centre is 40.089 + 0.306·sg2 + 0.431·sg1, and
						// the shown range is that centre ±3.0.
						ycsg1=40.089+0.306* Double.valueOf(sg2)+ 0.431* Double.valueOf(sg1)-3.0;
						ycsg2=40.089+0.306* Double.valueOf(sg2)+ 0.431* Double.valueOf(sg1)+3.0;
						Log.i("aa", Math.rint(ycsg1)+"------------"+Math.rint(ycsg2));
						sgyuce.setText("宝宝未来的身高在"+Math.rint(ycsg1)+"~~~"+Math.rint(ycsg2)+"cm之间");
						yinc();
						
					}else{
						// Otherwise the centre is 56.699 + 0.419·sg2 + 0.265·sg1. With sg1 160 and
						// sg2 175 this gives 56.699 + 73.325 + 42.4 = 172.424. The range 169.424
						// to 175.424 then shows as 169.0 to 175.0, because rint returns a double.
						ycsg1=56.699+0.419* Double.valueOf(sg2)+ 0.265* Double.valueOf(sg1)-3.0;
						ycsg2=56.699+0.419* Double.valueOf(sg2)+ 0.265* Double.valueOf(sg1)+3.0;
						Log.i("aa", Math.rint(ycsg1)+"+++++++++++++"+Math.rint(ycsg2));
						sgyuce.setText("宝宝未来的身高在"+Math.rint(ycsg1)+"~~~"+Math.rint(ycsg2)+"cm之间");
						
						yinc();
					}
					
					
				}catch(NumberFormatException e){
					Toast.makeText(SgActivity.this, "请输入您的详细信息", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
	}

	/**
	 * Hides the keyboard for both fields, but only when the input method manager reports itself
	 * active.
	 */
	private void yinc() {
		InputMethodManager imm = ( InputMethodManager ) getSystemService ( Context. INPUT_METHOD_SERVICE );
		boolean isOpen=imm.isActive();
	 	  if(isOpen){
	 		 Log.i("aa", "yccc");
	 		 imm.hideSoftInputFromWindow ( et1.getWindowToken (),0);
	 	  	  imm.hideSoftInputFromWindow ( et2.getWindowToken (),0);
	 	  }
		
	}
	@Override
	public void onResume(){
		super.onResume();
		StatService.onPageStart(this, "身高测试");
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPageEnd(this, "身高测试");
	}
}
