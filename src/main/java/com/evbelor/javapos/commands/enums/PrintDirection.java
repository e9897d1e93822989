/*
 * Four print directions with fixed integer values, grouped into horizontal and vertical.
 */
package com.evbelor.javapos.commands.enums;

import org.apache.commons.lang.enums.ValuedEnum;

public class PrintDirection extends ValuedEnum
{
	public static final PrintDirection LeftToRight = new PrintDirection("LeftToRight", 1);
	public static final PrintDirection RightToLeft = new PrintDirection("RightToLeft", 3);
	public static final PrintDirection TopToBottom = new PrintDirection("TopToBottom", 4);
	public static final PrintDirection BottomToTop = new PrintDirection("BottomToTop", 2);

	private PrintDirection(String name, int value) {
		super(name, value);
	}

	public boolean isHorizontal() {
		final int direction = getValue();
		// Compares values rather than references, so any instance with a matching value counts.
		return direction == LeftToRight.getValue() || direction == RightToLeft.getValue();
	}

	public boolean isVertical() {
		final int direction = getValue();
		return direction == TopToBottom.getValue() || direction == BottomToTop.getValue();
	}

	public static PrintDirection ofValue(int value) {
		// Uses the Commons Lang ValuedEnum lookup, which gives null for a value with no constant,
		// such as 0.
		return (PrintDirection) getEnum(PrintDirection.class, value);
	}
}
