/*
 * Cash-drawer property set with no state beyond the common device fields. The constructor keeps
 * the drawer config and then calls the inherited reset(), so every common field starts at its
 * closed-state default.
 */
package com.evbelor.javapos.services.props;

import com.evbelor.javapos.services.config.ICashDrawerConfig;

public class CashDrawerProperties extends CommonProperties implements ICashDrawerProperties {

    // =================================================
    // == Fields ==
    // =================================================
    protected ICashDrawerConfig cashDrawerConfig;

    // =================================================
    // == Constructors ==
    // =================================================
    public CashDrawerProperties(ICashDrawerConfig config) {
        super(config);
        cashDrawerConfig = config;
        reset();
    }
}
