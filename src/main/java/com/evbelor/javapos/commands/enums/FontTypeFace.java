/*
 * Two fonts with fixed cell sizes in dots: FontA is 12 wide by 24 high and FontB is 9 by 17. Both
 * report 21 dots above the baseline and 3 below.
 */
package com.evbelor.javapos.commands.enums;

import org.apache.commons.lang.enums.ValuedEnum;

public class FontTypeFace extends ValuedEnum
{
	public static final FontTypeFace FontA = new FontTypeFace("FontA", 0);
	public static final FontTypeFace FontB = new FontTypeFace("FontB", 1);

	private FontTypeFace(String name, int value) {
		super(name, value);
	}

	public int getWidth() {
		// Any font other than FontA gets FontB's size.
		return getValue() == FontA.getValue() ? 12 : 9;
	}

	public int getHeight() {
		return getValue() == FontA.getValue() ? 24 : 17;
	}

	public int getAboveBaseLineDots() {
		return 21;
	}

	public int getBelowBaseLineDots() {
		return 3;
	}

	public static FontTypeFace ofValue(int value) {
		return (FontTypeFace) getEnum(FontTypeFace.class, value);
	}
}
