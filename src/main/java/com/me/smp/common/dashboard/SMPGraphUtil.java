package com.me.smp.common.dashboard;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.webclient.graphs.util.GraphUtil;

import java.util.ArrayList;

public class SMPGraphUtil extends GraphUtil {

	/**
	 * Palette of six-digit hex colours without '#', chosen once in the constructor by product
	 * type.
	 */
	ArrayList<String> colorMap = null;

	public SMPGraphUtil() {
		initializeColorMap();
	}

	private void initializeColorMap() {
		colorMap = new ArrayList<String>();
		// The DCP product gets a shorter 8-colour palette; all others get 19 colours.
		Boolean isDCM = CustomerInfoUtil.isDCPProduct();
		if (isDCM) {
			colorMap.add("FAA872");// Bright orange
			colorMap.add("BDD76A");// Moss
			colorMap.add("73B9E2");// Sky
			colorMap.add("DE7C75");// Coral
			colorMap.add("BD9FBD");// Lavender
			colorMap.add("AC9586");// Brown
			colorMap.add("FDD5B3");// Light Orange
			colorMap.add("A8B3BE");// Grey
		} else {
			colorMap.add("EFC449"); // Yellow
			colorMap.add("8EE28E");// Green
			colorMap.add("3FAEE5");// Light Blue
			colorMap.add("E77979");// Salmon
			colorMap.add("9FCCE3");// Breezy Light Blue
			colorMap.add("FAA872");// Bright orange
			colorMap.add("C1B8F7");// Light Lilac Blue
			colorMap.add("AC9586");// Brown
			colorMap.add("94CCD3");// Serene Light Blue
			colorMap.add("DFB8C4");// Lilac Pink
			colorMap.add("C9CE9E");// Sage Light Green
			colorMap.add("BD9FBD"); // Lavender

			colorMap.add("FFB2FF");// Pink
			colorMap.add("B0DABE");// Light Green
			colorMap.add("FDD5B3");// Light Orange
			colorMap.add("FABFB8");// Light Salmon
			colorMap.add("A8B3BE");// Grey
			colorMap.add("C1B9F0");// Light Slate Blue
			colorMap.add("F3AFBC");// Light Coral
		}
	}

	/**
	 * Index must lie within 0 to palette size minus one (7 for DCP, 18 otherwise); it is not
	 * wrapped, so a larger index throws IndexOutOfBoundsException.
	 */
	public String getColorFromColorMap(int index) {
		return colorMap.get(index);
	}

}
