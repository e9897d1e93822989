/*
 * Writes the command creator's feed-paper bytes for the stored count, by lines or otherwise per
 * the flag, without touching the line builder.
 */
package com.evbelor.javapos.commands.tree.actions;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;

import jpos.JposException;

/**
 * Feed paper.
 */
public class FeedPaperAction extends Action {
    /**
     * Feed amount handed unchanged to feedPaperCommand, where its unit depends on byLine.
     */
    private int n;
    private boolean byLine;

    public FeedPaperAction(int n, boolean byLine) {
        this.n = n;
        this.byLine = byLine;
    }

    /**
     * {@inheritDoc}
     */
    public void print(IPrintContext context) throws JposException {
        ICommandCreator command = context.getCommandCreator();
        byte[] cmd = command.feedPaperCommand(n, byLine,false);
        context.write(cmd);
    }
}
