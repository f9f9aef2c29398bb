/*
 * Joins the strings with commas and no spaces; for example, [a, b] gives "a,b".
 */
package com.me.smp.common.util;

import java.util.ArrayList;

public class SMPUtil {

	public static String convertArraytoString(ArrayList<String> list) {
		return String.join(",", list);
	}
}
