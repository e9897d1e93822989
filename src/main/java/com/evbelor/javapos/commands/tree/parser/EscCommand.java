/*
 * Parses one escape-sequence template such as "ESC|[!][#]uC" into a command name and flags that
 * say which optional parts the command allows or needs. The constructor strips "ESC|", then at
 * most one of "*" or "[*]", then "[!]", then at most one of "#" or "[#]", always in that order.
 * Whatever is left becomes the name. EscParser matches input against these names and checks its
 * parsed markers against the flags.
 */
package com.evbelor.javapos.commands.tree.parser;

import java.security.InvalidParameterException;

public class EscCommand {
    private String name;
    private String expression;
    private String description;
    private boolean acceptReverse = false;      // [!]
    private boolean requireValue = false;       // #
    private boolean acceptValue = false;        // [#]
    private boolean requireVarLen = false;      // *
    private boolean acceptValLen = false;       // [*]

    public EscCommand(String expression, String description) {
        this.expression = expression;
        this.description = description;

        if (expression == null)
            throw new InvalidParameterException("expression can't be null.");
        if (!expression.startsWith("ESC|"))
            throw new InvalidParameterException("expression should start with ESC|.");

        // Only the local parameter is trimmed from here on; the field keeps the full template
        // because EscParser.translate dispatches on it.
        expression = expression.substring(4);

        if (expression.startsWith("*")) {
            this.requireVarLen = true;
            expression = expression.substring(1);
        }
        else if (expression.startsWith("[*]")) {
            this.acceptValLen = true;
            expression = expression.substring(3);
        }

        if (expression.startsWith("[!]")) {
            this.acceptReverse = true;
            expression = expression.substring(3);
        }

        if (expression.startsWith("#")) {
            this.requireValue = true;
            // A required value also counts as accepted, so a value that is present only needs
            // acceptValue to be allowed.
            this.acceptValue = true;
            expression = expression.substring(1);
        }
        else if (expression.startsWith("[#]")) {
            this.acceptValue = true;
            expression = expression.substring(3);
        }

        if (expression.length() == 0) {
            throw new InvalidParameterException("invalid expression: " + expression);
        }
        this.name = expression;
    }

    public String getName() { return name; }

    public String getExpression() { return expression; }

    public String getDescription() { return description; }

    public boolean isAcceptReverse() { return acceptReverse; }

    public boolean isRequireValue() { return requireValue; }

    public boolean isAcceptValue() { return acceptValue; }

    public boolean isRequireVarLen() {
        return requireVarLen;
    }

    public boolean isAcceptValLen() {
        return acceptValLen;
    }
}
