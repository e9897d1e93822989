/*
 * Asks the context's command creator for the clear-print-area bytes and writes them to the
 * context, with no fields of its own and no line builder bookkeeping.
 */
package com.evbelor.javapos.commands.tree.actions;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;

import jpos.JposException;

/**
 * Delete content of the printer.
 * 
 */
public class ClearAreaAction extends Action {
    /**
     * {@inheritDoc}
     */
    @Override
    public void print(IPrintContext context) throws JposException {
        ICommandCreator command = context.getCommandCreator();
        byte[] cmd = command.clearPrintAreaCommand();
        context.write(cmd);
    }
}
