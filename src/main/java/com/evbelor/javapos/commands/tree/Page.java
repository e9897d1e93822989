/*
 * A page node owns an ordered list of print areas and frames them with the mode's commands when
 * printed. Page-based modes get a begin-page command and a closing one chosen by endControl;
 * upside-down mode turns upside-down printing on and off around the areas. Printing empties the
 * area list, but in line-based modes the last area is put back so later content keeps going into
 * it.
 */
package com.evbelor.javapos.commands.tree;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;

import java.util.ArrayList;
import java.util.List;

import jpos.JposException;
import jpos.POSPrinterConst;

public class Page extends PrinterObject
{
	private PrintMode printMode;

	private List printAreas;

	private PrintArea lastPrintArea = null;

	private int rotation = 0;

	/** The page command that ends a page-based page: 3 prints it, 2 prints and keeps it, 4 cancels it. */
	private int endControl = POSPrinterConst.PTR_PM_NORMAL;

	public void setEndControl(int endControl) {
		this.endControl = endControl;
	}

	public PrintMode getPrintMode() {
		return printMode;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void addPrintArea(PrintArea printArea) {
		// Adding the same area twice in a row is ignored, so the re-added area is not duplicated.
		if (printArea != lastPrintArea) {
			printAreas.add(printArea);

			printArea.setParent(this);
			if (lastPrintArea != null) lastPrintArea.setSibling(printArea);

			lastPrintArea = printArea;
		}
	}

	public Page(PrintMode printMode) {
		this.printAreas = new ArrayList();

		this.printMode = printMode;
	}

	public void print(IPrintContext context) throws JposException {
		IPrinterSetting printerSetting = context.getPrinterSetting();
		ICommandCreator commandCreator = context.getCommandCreator();

		printerSetting.setPage(this);
		// Cleared so that each area sets itself as current when it prints.
		printerSetting.setPrintArea(null);

		// Page-based modes wrap the areas in the begin page command and the endControl one.
		if (printMode.byPage()) {
			byte[] command = commandCreator.pageCommand(POSPrinterConst.PTR_PM_PAGE_MODE);
			context.writeOut(command);
		}

		// Upside-down mode turns the printer's upside-down printing on around its areas.
		if (printMode == PrintMode.UpsideDownMode) context.writeOut(commandCreator.upsideDownCommand(true));
		for (int i = 0; i < printAreas.size(); i++) {
			PrintArea area = (PrintArea) printAreas.get(i);
			area.print(context);
		}
		if (printMode == PrintMode.UpsideDownMode) context.writeOut(commandCreator.upsideDownCommand(false));

		if (printMode.byPage()) {
			byte[] command = commandCreator.pageCommand(endControl);
			context.writeOut(command);
		}

		printAreas.clear();

		// That area's line builder also keeps its last line across pages in these modes.
		if (printMode.byLine()) printAreas.add(lastPrintArea);
	}
}
