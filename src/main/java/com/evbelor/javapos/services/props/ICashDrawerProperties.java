/*
 * Cash-drawer property contract that declares nothing beyond ICommonProperties.
 */
package com.evbelor.javapos.services.props;

public interface ICashDrawerProperties extends ICommonProperties {

}
