package com.evbelor.javapos.commands.tree.graph;

import com.evbelor.javapos.commands.tree.PrinterObject;

import jpos.JposException;

/**
 * Graph in the printer tree.
 * Graph is the data printed to the paper.
 */
public abstract class Graph extends PrinterObject{
    /**
     * Graphs are accepted as they are unless a subclass overrides this check.
     */
    public void validate() throws JposException {
        
    }
}
