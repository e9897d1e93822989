/*
 * Closes the current line through the line builder, then writes the creator's cut command built
 * from the stored percentage and feed flag, skipping the write when the creator returns null.
 */
package com.evbelor.javapos.commands.tree.actions;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;

import jpos.JposException;

/**
 * Cut paper.
 */
public class CutPaperAction extends Action {
    private int percentage;
    private boolean feedPaper;

    public CutPaperAction(int percentage, boolean feedPaper) {
        this.percentage = percentage;
        this.feedPaper = feedPaper;
    }

    /**
     * {@inheritDoc}
     */
    public void print(IPrintContext context) throws JposException {
        ICommandCreator creator = context.getCommandCreator();
        LineBuilder lineBuilder = context.getLineBuilder();
        lineBuilder.newLine();
        // The third argument is always false here, while percentage and feedPaper pass through
        // unchanged from the constructor.
        byte[] data = creator.cutPaperCommand(percentage, feedPaper,false);
        if (data != null) // no cut for 0 percent
            context.write(data);
    }

}
