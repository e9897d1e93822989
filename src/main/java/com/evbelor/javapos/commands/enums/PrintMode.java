/*
 * Four print modes split into two families: LineMode and UpsideDownMode print line by line, while
 * PageMode and SideWayMode use page commands. Each mode belongs to exactly one family.
 */
package com.evbelor.javapos.commands.enums;

import org.apache.commons.lang.enums.ValuedEnum;

public class PrintMode extends ValuedEnum
{
	public static final PrintMode LineMode = new PrintMode("LineMode", 1);
	public static final PrintMode PageMode = new PrintMode("PageMode", 2);
	public static final PrintMode SideWayMode = new PrintMode("SideWayMode", 3);
	public static final PrintMode UpsideDownMode = new PrintMode("UpsideDownMode", 4);

	private PrintMode(String name, int value) {
		super(name, value);
	}

	public boolean byLine() {
		return this == LineMode || this == UpsideDownMode;
	}

	public boolean byPage() {
		return this == PageMode || this == SideWayMode;
	}

	public static PrintMode ofValue(int value) {
		// Returns null for an unknown value.
		return (PrintMode) getEnum(PrintMode.class, value);
	}
}
