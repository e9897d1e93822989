/*
 * Each conversion goes through inches: a value is scaled by dpi against the units per inch of the
 * current map mode, or left as it is for dots and any unrecognised mode. setMapMode changes the
 * mode for all later calls.
 */
package com.evbelor.javapos.utilities;

import java.awt.Dimension;
import java.awt.Rectangle;

import jpos.POSPrinterConst;

/**
 * Converts between printer dots and the UnifiedPOS map modes: dots, twips (1/1440 inch),
 * English (0.001 inch) and metric (0.01 mm).
 */
public class UnitConverter {
    private double dpi;
    private int mapMode;

    public UnitConverter(double dpi) {
        this(dpi, POSPrinterConst.PTR_MM_DOTS);
    }

    public UnitConverter(double dpi, int mapMode) {
        this.dpi = dpi;
        this.mapMode = mapMode;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    /** Map mode units in one inch; 0 for dots. */
    private double unitsPerInch() {
        switch (mapMode) {
            case POSPrinterConst.PTR_MM_TWIPS:
                return 1440;
            case POSPrinterConst.PTR_MM_ENGLISH:
                return 1000;
            case POSPrinterConst.PTR_MM_METRIC:
                // 2540 hundredths of a millimetre make one inch.
                return 2540;
            default:
                return 0;
        }
    }

    public int mapModeToDot(int value) {
        double units = unitsPerInch();
        // Rounds to the nearest dot: at 203 dpi in metric, 100 (1 mm) gives 100 * 203 / 2540 =
        // 7.99, so 8 dots, while 1 gives 0.
        return units == 0 ? value : (int) Math.round(value * dpi / units);
    }

    public int dotToMapMode(int value) {
        double units = unitsPerInch();
        return units == 0 ? value : (int) Math.round(value * units / dpi);
    }

    public Rectangle mapModeToDot(Rectangle r) {
        // Each field is rounded on its own, so the right edge x + width can differ by a dot from
        // converting that edge directly.
        return new Rectangle(mapModeToDot(r.x), mapModeToDot(r.y), mapModeToDot(r.width), mapModeToDot(r.height));
    }

    public Rectangle dotToMapMode(Rectangle r) {
        return new Rectangle(dotToMapMode(r.x), dotToMapMode(r.y), dotToMapMode(r.width), dotToMapMode(r.height));
    }

    public Dimension dotToMapMode(Dimension d) {
        return new Dimension(dotToMapMode(d.width), dotToMapMode(d.height));
    }
}
