/*
 * Holds one line's buffered bytes and its measurements in dots; isEmpty ignores baseLine and
 * alignments.
 */
package com.evbelor.javapos.commands.context;

import com.evbelor.javapos.commands.enums.FontTypeFace;

import java.io.ByteArrayOutputStream;

public class LineInfo
{
	public boolean isEmpty() {
		return lineSpacing == 0 && buffer.size() == 0 && widthCursor == 0 && contentWidth == 0;
	}

	public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	public int baseLine = 0;
	public int lineSpacing = 0;
	public int widthCursor = 0;
	public int contentWidth = 0;
	public int[] alignments = { 0, 0, 0 };

	public int getLineWidth() {
		int lineWidth = contentWidth;
		// Each center or right flag adds one FontA width, so a centered line with 100 dots of
		// content gives 112.
		lineWidth += (alignments[1] + alignments[2]) * FontTypeFace.FontA.getWidth();
		return lineWidth;
	}
}
