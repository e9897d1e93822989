/*
 * Splits a print area's content into lines. For the current line it tracks how far the cursor has
 * moved, the tallest baseline and line spacing, and the buffered bytes. Callers test a width with
 * canAddContentWidth before calling addContentWidth, start lines with newLine, and call clear once
 * the lines have been written out.
 */
package com.evbelor.javapos.commands.context;

import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.settings.TextAlignment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LineBuilder
{
	private int lineWidth;
	/**
	 * Never empty after construction or clear, and curLine is always its last element.
	 */
	private List lines;
	private LineInfo curLine;

	public int getLineWidth() {
		return lineWidth;
	}

	public List getLines() {
		return lines;
	}

	public void clear(PrintMode printMode) {
		lines.clear();
		// In line-based modes the same LineInfo is kept, so its cursor, baseline and spacing carry
		// into the next flush; other modes start from a blank line.
		if (printMode == PrintMode.LineMode || printMode == PrintMode.UpsideDownMode) {
			lines.add(curLine);
		} else {
			curLine = new LineInfo();
			lines.add(curLine);
		}
	}

	public LineBuilder(int lineWidth) {
		this.lineWidth = lineWidth;
		lines = new ArrayList();
		curLine = new LineInfo();
		lines.add(curLine);
	}

	public void checkBaseLine(int newBaseLine) {
		if (newBaseLine > curLine.baseLine) curLine.baseLine = newBaseLine;
	}

	public void checkLineSpacing(int newLineSpacing) {
		if (newLineSpacing > curLine.lineSpacing) curLine.lineSpacing = newLineSpacing;
	}

	public boolean isHeadOfLine() {
		return curLine.widthCursor == 0;
	}

	public boolean canAddContentWidth(int contentWidth) {
		return curLine.widthCursor + contentWidth <= lineWidth;
	}

	public void addContentWidth(int contentWidth) {
		if (curLine.widthCursor + contentWidth <= lineWidth) {
			curLine.widthCursor += contentWidth;
			curLine.contentWidth += contentWidth;
		}
	}

	public void textAlignment(int textWidth, int alignment) {
		if (textWidth < 0 || textWidth > lineWidth) return;

		// alignment: -1 left, -2 center, -3 right
		if (alignment == TextAlignment.Left) {
			curLine.alignments[0] = 1;
			curLine.widthCursor = 0;
		} else
			if (alignment == TextAlignment.Center) {
			curLine.alignments[1] = 1;
			// Example: centering 100 dots on a 576-dot line moves the cursor to 238, and right
			// alignment moves it to 476.
			curLine.widthCursor = (lineWidth - textWidth) / 2;
		} else
			if (alignment == TextAlignment.Right) {
			curLine.alignments[2] = 1;
			curLine.widthCursor = lineWidth - textWidth;
		}
	}

	public void write(byte[] data) {
		try {
			curLine.buffer.write(data);
		} catch (IOException e) {
		}
	}

	public LineInfo newLine() {
		if (curLine.isEmpty()) {
			return curLine;
		} else {
			curLine = new LineInfo();
			lines.add(curLine);

			return curLine;
		}
	}
}
