/*
 * one and two are built from PATH and PATH1 at class load, so reassigning PATH or PATH1 later
 * leaves them unchanged.
 */
package yd.view.cjt.data.constants;

public class Config {
	public static String PATH="http://www.site1.example/plus";
	public static String PATH1="http://admin.site2.example/plus";
	
	
	public static String one=PATH+"/askjson.php";
	public static String two=PATH1+"/chanjianapp.php";
   
}
