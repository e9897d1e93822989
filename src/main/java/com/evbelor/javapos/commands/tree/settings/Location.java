/*
 * Records the page-mode print direction and the horizontal and vertical starting positions.
 * checkChange builds a new Location from the printer's page-mode properties and does not look at
 * the location already stored in the setting, unlike Charset and Paragraph. Its print writes no
 * command and does not store itself in the setting.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.services.props.IPrinterProperties;

import jpos.JposException;

public class Location extends Setting {

    /**
     定义了打印数据流的输出方向
     */
    private PrintDirection printDirection = PrintDirection.LeftToRight;
    /**
     设置从页面左侧打印的起始位置
     */
    private int horizontalPosition = 0;
    /**
     设置从页面顶端打印的起始位置
     */
    private int verticalPosition = 0;

    public PrintDirection getPrintDirection() {
        return printDirection;
    }

    public void setPrintDirection(PrintDirection printDirection) {
        this.printDirection = printDirection;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    public void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    /**
     * Creates a new instance on every call, so two calls never return the same object, even when
     * the properties are unchanged.
     */
    public static Location checkChange(IPrinterSetting printerSetting, IPrinterProperties printerProperties) {
        Location location = new Location();
        location.printDirection = printerProperties.getPageModePrintDirection();
        location.horizontalPosition = printerProperties.getPageModeHorizontalPosition();
        location.verticalPosition = printerProperties.getPageModeVerticalPosition();
        return location;
    }


    @Override
    public void print(IPrintContext printContext) throws JposException {    }
}
