/*
 * Stand-in for the BitmapUtils class of an outside ORM/utility library
 * (com.lidroid.xutils). The app only declares a field of this type and uses
 * no member, so the class is empty.
 */
package com.lidroid.xutils;

public class BitmapUtils {
}
