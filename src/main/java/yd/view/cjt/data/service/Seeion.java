/*
 * Process-wide mutable statics: a three-space string kong and an int yz.
 */
package yd.view.cjt.data.service;

public class Seeion {
 public static String kong="   ";
 public static int yz;
 
}
