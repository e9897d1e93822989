package com.evbelor.javapos.commands.tree.actions;

import com.evbelor.javapos.commands.tree.PrinterObject;

/**
 * Action in the printer tree.
 * The print behaviour of the printer.
 */
public abstract class Action extends PrinterObject {
}
