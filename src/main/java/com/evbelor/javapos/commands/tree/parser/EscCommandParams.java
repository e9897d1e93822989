/*
 * Collects what EscParser reads from one sequence before and after the command name: the "*" and
 * "!" markers, the digit value, and, for length-prefixed commands, the body that follows the name.
 * setValue also sets hasValue, so an explicit 0 can be told apart from no digits.
 */
package com.evbelor.javapos.commands.tree.parser;

public class EscCommandParams {
    public boolean isVarLen() {
        return varLen;
    }

    public void setVarLen(boolean varLen) {
        this.varLen = varLen;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        this.hasValue = true;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    private boolean varLen = false;
    private boolean reversed = false;
    private int value = 0;
    private boolean hasValue = false;
    private String detail = null;
}
