/*
 * Shared state handed to every print-tree node: the command creator, the printer setting, config
 * and capability, and two byte sinks. One sink stages bytes for the current line; the other holds
 * the finished output.
 */
package com.evbelor.javapos.commands.context;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.services.capabilities.IPrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;

import java.io.ByteArrayOutputStream;

public interface IPrintContext extends Cloneable
{
	public ICommandCreator getCommandCreator();

	public void write(byte[] bytes);

	public void writeOut(byte[] bytes);

	public IPrinterSetting getPrinterSetting();

	public IPrinterConfig getPrinterConfig();

	public IPrinterCapability getPrinterCapability();

	public ByteArrayOutputStream getPrintBuffer();

	public void clearBuffer();

	public LineBuilder getLineBuilder();

	public Object clone();
}
