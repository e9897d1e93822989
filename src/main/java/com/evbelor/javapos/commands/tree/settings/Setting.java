/*
 * Base of the setting objects in the print tree; clone returns a copy, or this same object when
 * cloning fails.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.tree.PrinterObject;

public abstract class Setting extends PrinterObject implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return this;
        }
    }
}
