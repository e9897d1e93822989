package com.evbelor.javapos.commands.tree;

import com.evbelor.javapos.commands.context.IPrintContext;

import jpos.JposException;

/**
 * This class represents all nodes in print object tree.
 */
public abstract class PrinterObject
{
	private PrinterObject sibling;

	private PrinterObject parent;

	public PrinterObject getSibling() {
		return sibling;
	}

	/**
	 * The sibling link is the next node under the same parent, set by the parent when a child is
	 * added.
	 */
	public void setSibling(PrinterObject sibling) {
		this.sibling = sibling;
	}

	public PrinterObject getParent() {
		return parent;
	}

	public void setParent(PrinterObject parent) {
		this.parent = parent;
	}

	/**
	 * Convert the node to a series of print commands, and fill them into the print context.
	 *
	 * @param context print context which contains settings of printer device
	 * @throws JposException if error occurs
	 */
	public abstract void print(IPrintContext context) throws JposException;
}
