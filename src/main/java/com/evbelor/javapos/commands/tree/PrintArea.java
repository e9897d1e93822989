/*
 * A rectangle on the page that collects print nodes and turns them into output. Each node prints
 * against the context, whose write calls land in this area's line builder. Each Location node
 * first flushes the lines built so far, then changes the origin, direction and line width for what
 * follows. Flushing sends direction and position commands, then each line's bytes with feeds
 * between them. Side-way mode first prints into a cloned context to measure the content.
 */
package com.evbelor.javapos.commands.tree;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.context.LineInfo;
import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.Location;
import com.evbelor.javapos.services.props.IPrinterProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jpos.JposException;

public class PrintArea extends PrinterObject
{
	private Rectangle bounds;
	private List printObjects;

	private PrinterObject lastObject = null;

	private PrintDirection printDirection = PrintDirection.LeftToRight;

	/**
	 * Last location whose direction was sent, so the direction command is repeated only when the
	 * direction changes.
	 */
	private Location preLocation;

	private LineBuilder lineBuilder;

	public Rectangle getBounds() {
		return (Rectangle) bounds.clone();
	}

	public int getX() {
		return bounds.x;
	}

	public int getY() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public LineBuilder getLineBuilder() {
		return lineBuilder;
	}

	public PrintArea(Rectangle bounds) {
		this.printObjects = new ArrayList();

		this.bounds=(Rectangle)bounds.clone();
		lineBuilder = new LineBuilder(this.bounds.width);
	}

	public void add(PrinterObject o) {
		if (o == null) return;

		o.setParent(this);

		if (lastObject != null) lastObject.setSibling(o);

		lastObject = o;
		printObjects.add(o);
	}

	/**
	 * Keeps the current area unless isStateChange reports a change. Outside page mode the new area
	 * starts at the left margin, is one line width wide and has height -1; for example, left
	 * margin 0 and width 512 give bounds (0, 0, 512, -1).
	 */
	public static PrintArea checkChange(IPrinterSetting printerSetting, IPrinterProperties printerProperties) {
		PrintArea printArea = printerSetting.getPrintArea();
		if (!isStateChange(printArea, printerProperties)) return printArea;

		PrintMode printMode = printerProperties.getPrintMode();
		Rectangle area = printMode != PrintMode.PageMode
		                 ? new Rectangle(printerProperties.getLeftMargin(), 0, printerProperties.getLineWidth(), -1)
		                 : (Rectangle) printerProperties.getPageModePrintArea().clone();
		return new PrintArea(area);
	}

	private static boolean isStateChange(PrintArea printArea, IPrinterProperties properties) {
		final boolean isPageMode = properties.getPrintMode() == PrintMode.PageMode;
		// Page mode compares the full rectangle, but other modes compare only the width and left
		// offset, so a height change there creates no new area.
		return printArea == null || (isPageMode ? (!printArea.bounds.equals(properties.getPageModePrintArea()))
		                                        : (printArea.getWidth() != properties.getLineWidth() ||
		                                        printArea.getX() != properties.getLeftMargin()));
	}

	public int getLineWidth() {
		return printDirection.isHorizontal() ? getWidth() : getHeight();
	}

	public void print(IPrintContext context) throws JposException {
		IPrinterSetting printerSetting = context.getPrinterSetting();
		ICommandCreator commandCreator = context.getCommandCreator();
		PrintMode printMode = printerSetting.getPage().getPrintMode();
		printerSetting.setPrintArea(this);

		// Resetting both forces the first flush that has a location to send its direction.
		preLocation = null;
		printerSetting.setLocation(null);
		if (printMode == PrintMode.SideWayMode) {
			// The widest measured line becomes the area's height, which getLineWidth uses for
			// vertical directions.
			Dimension dimension = getContentDimension(context);
			bounds.height = dimension.width;
			// The trial flush may have set it, so it is cleared again.
			preLocation = null;
		}

		if (printMode.byPage()) {
			byte[] data = commandCreator.printAreaCommand(getBounds());
			context.writeOut(data);
		}

		for (int i = 0; i < printObjects.size(); i++) {
			PrinterObject o = (PrinterObject) printObjects.get(i);
			o.print(context);

			if (o instanceof Location) {
				Location location = (Location) o;

				// Flush before switching, so text already staged is placed at the previous
				// location.
				writeBufferLines(context);
				printerSetting.setLocation(location);
				printDirection = location.getPrintDirection();
				// A fresh builder sized for the new direction; the old one was just flushed.
				lineBuilder = new LineBuilder(getLineWidth());
			}
		}
		writeBufferLines(context);

		printObjects.clear();
	}

	private Dimension getContentDimension(IPrintContext context) throws JposException {
		// A cloned context, so the trial output goes to a new buffer that is discarded; this
		// area's direction and line builder are still updated as it runs.
		IPrintContext tempContext = (IPrintContext) context.clone();
		IPrinterSetting printerSetting = tempContext.getPrinterSetting();

		for (int i = 0; i < printObjects.size(); i++) {
			PrinterObject o = (PrinterObject) printObjects.get(i);
			o.print(tempContext);

			if (o instanceof Location) {
				Location location = (Location) o;

				writeBufferLines(tempContext);
				printerSetting.setLocation(location);
				printDirection = location.getPrintDirection();
				lineBuilder = new LineBuilder(getLineWidth());
			}
		}

		// Only the lines since the last Location are measured.
		return writeBufferLines(tempContext);
	}

	private Dimension writeBufferLines(IPrintContext context) throws JposException {
		Dimension dimension = new Dimension(0, 0);

		ICommandCreator commandCreator = context.getCommandCreator();
		IPrinterSetting printerSetting = context.getPrinterSetting();
		Page page = printerSetting.getPage();
		PrintMode printMode = page.getPrintMode();
		Location location = printerSetting.getLocation();
		LineBuilder lineBuilder = context.getLineBuilder();
		List lines = lineBuilder.getLines();
		if (lines.size() == 0) return dimension;

		if (location != null && lines != null && lines.size() > 0) {
			if (preLocation == null || preLocation.getPrintDirection() != location.getPrintDirection()) {
				byte[] data = commandCreator.printDirectionCommand(location.getPrintDirection().getValue());
				context.writeOut(data);
				preLocation = location;
			}

			LineInfo firstLine = (LineInfo) lines.get(0);
			// The first line's baseline is added, so vertical position 100 with baseline 21 sends
			// 121.
			byte[] data = commandCreator.verticalPositionCommand(location.getVerticalPosition() + firstLine.baseLine);
			context.writeOut(data);
			data = commandCreator.horizontalPositionCommand(location.getHorizontalPosition());
			context.writeOut(data);
		}

		for (int i = 0; i < lines.size(); i++) {
			LineInfo curLine = (LineInfo) lines.get(i);
			context.writeOut(curLine.buffer.toByteArray());
			// Reset here, so in line-based modes the kept line starts the next flush with no
			// bytes.
			curLine.buffer.reset();

			// Height sums the line spacings and width is the widest line; these sizes feed
			// side-way measuring.
			dimension.height += curLine.lineSpacing;
			final int lineWidth = curLine.getLineWidth();
			if (lineWidth > dimension.width) dimension.width = lineWidth;

			if (i + 1 < lines.size()) {
				if (printMode.byLine()) {
					if (!curLine.isEmpty()) {
						byte[] data = commandCreator.lineFeedCommand();
						context.writeOut(data);
					}
				} else {
					LineInfo nextLine = (LineInfo) lines.get(i + 1);
					// Distance from this baseline to the next: spacing 24, baseline 21 and next
					// baseline 21 give 24 dots, and a result of zero or less feeds nothing.
					int feeds = curLine.lineSpacing - curLine.baseLine + nextLine.baseLine;
					if (feeds > 0) {
						byte[] data = commandCreator.feedPaperCommand(feeds, false, false);
						context.writeOut(data);
					}
				}
			}
		}

		lineBuilder.clear(printMode);

		return dimension;
	}
}
