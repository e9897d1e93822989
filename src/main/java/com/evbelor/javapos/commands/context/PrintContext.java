/*
 * Carries the printer helpers through a print pass and keeps two outputs apart. write stages bytes
 * in the line builder of whichever print area the setting currently holds, while writeOut appends
 * to the final print buffer. Nodes stage text first, and print areas later copy the staged lines
 * into the buffer along with positioning commands. clone gives a cloned setting and an empty
 * buffer, so a trial print can run and be thrown away.
 */
package com.evbelor.javapos.commands.context;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.services.capabilities.IPrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PrintContext implements IPrintContext
{
	private ICommandCreator commandCreator;
	private IPrinterSetting printerSetting;
	private IPrinterConfig printerConfig;
	private IPrinterCapability printerCapability;
	private ByteArrayOutputStream printBuffer;

	public PrintContext(ICommandCreator commandCreator, IPrinterSetting printerSetting, IPrinterConfig printerConfig,
	                    IPrinterCapability printerCapability) {
		this.commandCreator = commandCreator;
		this.printerSetting = printerSetting;
		this.printerConfig = printerConfig;
		this.printerCapability = printerCapability;

		printBuffer = new ByteArrayOutputStream();
	}

	public ICommandCreator getCommandCreator() {
		return commandCreator;
	}

	public void write(byte[] bytes) {
		LineBuilder lineBuilder = getLineBuilder();
		// With no current print area the bytes are dropped.
		if (lineBuilder != null) {
			lineBuilder.write(bytes);
		}
	}

	public void writeOut(byte[] bytes) {
		try {
			printBuffer.write(bytes);
		} catch (IOException e) {
		}
	}

	public IPrinterSetting getPrinterSetting() {
		return printerSetting;
	}

	public IPrinterConfig getPrinterConfig() {
		return printerConfig;
	}

	public IPrinterCapability getPrinterCapability() {
		return printerCapability;
	}

	public ByteArrayOutputStream getPrintBuffer() {
		return printBuffer;
	}

	public void clearBuffer() {
		printBuffer.reset();
	}

	public LineBuilder getLineBuilder() {
		PrintArea printArea = printerSetting.getPrintArea();
		return printArea == null ? null : printArea.getLineBuilder();
	}

	public Object clone() {
		try {
			PrintContext printContext = (PrintContext) super.clone();
			// The command creator, config and capability stay shared with the original.
			printContext.printerSetting = (IPrinterSetting) printContext.printerSetting.clone();
			printContext.printBuffer = new ByteArrayOutputStream();

			return printContext;
		} catch (CloneNotSupportedException ex) {
			// Cannot happen here, since the class is Cloneable through IPrintContext.
			return this;
		}
	}
}
