/*
 * Loads an image from a file name or raw bytes, decoding BMP through BMPDecoder and other formats
 * through ImageIcon, and turns it into 1-bit printer raster rows. A caller can scale the image to
 * a width and set a left margin, and then call reduceColor. That call draws the image once onto a
 * white RGB canvas and packs each pixel row into bytes, with dark pixels as set bits. The canvas
 * is cached, so scaling and margin changes made after the first reduceColor have no effect.
 */
package com.evbelor.javapos.commands.tree.graph.image;

import com.evbelor.javapos.utilities.ErrorUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;

import javax.swing.ImageIcon;

import jpos.JposException;
import jpos.POSPrinterConst;

public class Bitmap {
    /**
     * Set only by the private constructor, and every failed load throws before one runs, so any
     * instance reports open.
     */
    private boolean isOpen = false;

    public boolean getOpen() {
        return this.isOpen;
    }

    protected Image image = null;           // original
    protected Image imageScale = null;      // after scale
    protected BufferedImage bufferedImage = null; // after set color

    /**
     * One row per pixel row, each (width+7)/8 bytes, with the leftmost pixel in the highest bit.
     */
    protected byte[][] colorData = null;    // image one bit only

    /**
     * White pixels added before the image; they take effect only when the canvas is first built.
     */
    private int leftMargin = 0;

    /**
     * initialize bitmap using a filename
     * @param fileName path and name of the image file
     * @throws JposException bitmap initialize failed
     */
    public Bitmap(String fileName) throws JposException {
        this(getImage(fileName));
    }

    /**
     * initialize bitmap using data
     * @param data image raw data stream
     * @param dataType data type, 1 for BMP data
     * @throws JposException initialize failed
     */
    public Bitmap(byte[] data, int dataType) throws JposException {
        this(getImage(data, dataType));
    }

    /**
     * BMP data goes through BMPDecoder, and any exception there becomes the bad-image error. Other
     * data is handed to ImageIcon, and only a null image is rejected.
     */
    private static Image getImage(byte[] data, int dataType) throws JposException {
        if (dataType == POSPrinterConst.PTR_BMT_BMP)  {
            try {
                BMPDecoder imageDecoder = new BMPDecoder();
                ByteArrayInputStream inStream = new ByteArrayInputStream(data);
                imageDecoder.read(inStream);
                MemoryImageSource mimage = imageDecoder.makeImageSource();
                return Toolkit.getDefaultToolkit().createImage(mimage);
            }
            catch(Exception ex) {
                throw ErrorUtil.badImageException();
            }
        }
        else {
            ImageIcon imageIcon = new ImageIcon(data);
            Image image = imageIcon.getImage();
            if (image == null) {
                throw ErrorUtil.badImageException();
            }
            return image;
        }
    }

    private static Image getImage(String fileName) throws JposException {
        //------------------------------------------------
        // Image type check. (BMP or GIF or JPG)
        //------------------------------------------------
        if (fileName == null || fileName.equals("")) {
            throw ErrorUtil.badImageException();
        }
        // Lower-casing makes the extension check case-insensitive; only .bmp files go through
        // BMPDecoder.
        String name = fileName.toLowerCase();
        if (!(name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".jpe") ) ) {
            throw ErrorUtil.badImageException();
        }

        if (name.endsWith(".bmp")) {
            try {
                BMPDecoder imageDecoder = new BMPDecoder();
                imageDecoder.readFile(fileName); // bitmap
                MemoryImageSource mimage = imageDecoder.makeImageSource();
                return Toolkit.getDefaultToolkit().createImage(mimage);
            }
            catch(Exception ex) {
                throw ErrorUtil.badImageException();
            }
        }
        else {
            return new ImageIcon(fileName).getImage();
        }
    }

    private Bitmap(Image image) {
        this.image = image;
        // scaleTo replaces only imageScale, so image always keeps the unscaled source.
        this.imageScale = image;
        this.isOpen = true;

        this.bufferedImage = null;

        this.leftMargin = 0;
    }

    public int getWidth() {
        if (imageScale == null) {
            return 0;
        }
        return imageScale.getWidth(null);
    }

    public int getHeight() {
        if (imageScale == null) {
            return 0;
        }
        return imageScale.getHeight(null);
    }

    public void scaleTo(int width) throws JposException {
        try {
            // A width of -11 (as is) leaves the image unscaled; -1 keeps the aspect ratio.
            if (width != POSPrinterConst.PTR_BM_ASIS) {
                // Wrapping in ImageIcon loads the scaled instance, so getWidth and getHeight
                // report its real size. Example: 400x200 scaled to width 200 becomes 200x100.
                imageScale = new ImageIcon(imageScale.getScaledInstance(width, -1, Image.SCALE_DEFAULT)).getImage();
            }
        }
        catch(Exception ex) {
            throw ErrorUtil.badImageException();
        }
    }

    private void createImage() {
        // The canvas is built once; later calls reuse it.
        if (bufferedImage != null) {
            return;
        }
        // set backGround to WHITE
        int w = this.leftMargin + this.getWidth();
        // The white fill makes uncovered or transparent areas white, and checkMono maps white to
        // 0.
        bufferedImage = new BufferedImage(w, this.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, this.getHeight());
        g.drawImage(imageScale, this.leftMargin, 0, null);
        g.dispose();

    }

    public void setLeftMargin(int leftMargin) {
        // Negative margins are ignored and the previous value is kept.
        if (leftMargin >= 0) {
            this.leftMargin = leftMargin;
        }
    }

    /**
     * getRGB packs blue, green and red into the low three bytes, weighted here 1, 6 and 3. The
     * weights sum to 10, so the limit means a weighted average below 128. Black gives 0 and maps
     * to 1; mid-grey 128 gives 1280 and maps to 0.
     */
    private static int checkMono(int color) {
        int b0 = (color & 0xff);
        int b1 = ((color >> 8) & 0xff);
        int b2 = ((color >> 16) & 0xff);
        return (b0 + b1 * 6 + b2 * 3 < 1280) ? 1 : 0;
    }

    public void reduceColor() {
        createImage();
        int iw = this.leftMargin + this.getWidth();
        // Example: a canvas 10 pixels wide needs 2 bytes per row, and the last 6 bits stay 0.
        int ow = (iw + 7) / 8;
        int ih = this.getHeight();
        colorData = new byte[ih][ow];

        // Maps the pixel index within a byte to its bit, so the first pixel lands in bit 7.
        int[] tbl = {7,6,5,4,3,2,1,0};
        for (int h = 0; h < ih; h++) {
            int w8 = 0;
            for (int w = 0; w < ow; w++) {
                int data = 0;
                for (int i = 0; i < 8; i++) {
                    // Stops at the canvas edge, leaving padding bits 0 (white).
                    if (w8 + i >= iw) {
                        break;
                    }
                    int color = bufferedImage.getRGB(w8+i, h);
                    data |= (checkMono(color)) << tbl[i];
                }
                colorData[h][w] = (byte)data;
                w8 += 8;
            }
        }
    }

    public byte[][] getColorData() {
        // Null until reduceColor has run; the internal array itself is returned.
        return colorData;
    }
}
