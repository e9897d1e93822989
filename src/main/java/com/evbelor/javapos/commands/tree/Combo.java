/*
 * Groups graph, action and setting nodes into one node that prints them in insertion order,
 * linking each to the previous one as its sibling.
 */
package com.evbelor.javapos.commands.tree;

import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.tree.actions.Action;
import com.evbelor.javapos.commands.tree.graph.Graph;
import com.evbelor.javapos.commands.tree.settings.Setting;

import java.util.ArrayList;
import java.util.List;

import jpos.JposException;

public class Combo extends PrinterObject
{
	protected List printObjects;

	/**
	 * Tail of the sibling chain, so each new child is set as its sibling.
	 */
	private PrinterObject lastObject = null;

	public List getPrintObjects() {
		return printObjects;
	}

	public void add(PrinterObject o) {
		// Null and nodes of other types are ignored without error.
		if (o != null && (o instanceof Graph || o instanceof Action || o instanceof Setting)) {
			o.setParent(this);

			if (lastObject != null) lastObject.setSibling(o);

			lastObject = o;
			printObjects.add(o);
		}
	}

	public Combo() {
		printObjects = new ArrayList();
	}

	public void print(IPrintContext context) throws JposException {
		for (int i = 0; i < printObjects.size(); i++) {
			PrinterObject o = (PrinterObject) printObjects.get(i);
			o.print(context);
		}
	}
}
