/*
 * Menu of four buttons, each opening one entry of the string array appurl in whatever app handles
 * ACTION_VIEW for it. onCreate sizes every button to 22% of the screen height and sends all four
 * clicks to onClick, which maps the button id to its array index.
 */
package yd.view.cjt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class Appmore extends Activity implements View.OnClickListener{

	Button btn1,btn2,btn3,btn4;
	
	TextView head;
	ImageButton left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp);
		MyApplication.getInstance().addActivity(
				this);
		head=(TextView)findViewById(R.id.head_titleName);
		btn1=(Button)findViewById(R.id.app_btn1);
		btn2=(Button)findViewById(R.id.app_btn2);
		btn3=(Button)findViewById(R.id.app_btn3);
		btn4=(Button)findViewById(R.id.app_btn4);
		
		head.setText(getResources().getString(R.string.moreapp));
		// Full display height in pixels; for example, 1280 gives buttons (int)(1280*0.22+0.5) =
		// 282 px tall.
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayHeight = dm.heightPixels;
		left=(ImageButton)findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		
		
		// All four buttons share this one LayoutParams object, so changing it later resizes every
		// button.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (displayHeight*0.22f+0.5f));

		btn1.setLayoutParams(layoutParams);
		btn2.setLayoutParams(layoutParams);
		btn3.setLayoutParams(layoutParams);
		btn4.setLayoutParams(layoutParams);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		Uri uri;
		Intent i;
		// Buttons 1 to 4 open entries 0 to 3 of appurl, so the array must hold at least four
		// entries or the indexing throws.
		switch (v.getId()) {
		case R.id.app_btn1:
			String [] url=getResources().getStringArray(R.array.appurl);
			uri=Uri.parse(url[0]);
		    i=new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
			break;
		case R.id.app_btn2:
			url=getResources().getStringArray(R.array.appurl);
			uri=Uri.parse(url[1]);
			i=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(i);
			break;
		case R.id.app_btn3:
			url=getResources().getStringArray(R.array.appurl);
			uri=Uri.parse(url[2]);
			i=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(i);
			break;
		case R.id.app_btn4:
			url=getResources().getStringArray(R.array.appurl);
			uri=Uri.parse(url[3]);
			i=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * The page start here and the page end in onPause use the same page name, so StatService can
	  * pair the visit.
	  */
	 public void onResume() {
		    super.onResume();
		    StatService.onPageStart(this, "更多应用");
		   }

		    public void onPause() {
		    super.onPause();
		    StatService.onPageEnd(this,"更多应用");
		    }
}
