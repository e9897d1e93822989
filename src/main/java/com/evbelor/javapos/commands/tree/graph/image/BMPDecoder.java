/*
 * Reads a picture through javax.imageio from a stream or a file and turns its pixels into a
 * MemoryImageSource; read or readFile must succeed before makeImageSource is called.
 */
package com.evbelor.javapos.commands.tree.graph.image;

import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes BMP pictures through javax.imageio into an image source.
 */
public class BMPDecoder {
    private BufferedImage image;

    public void read(InputStream in) throws IOException {
        image = ImageIO.read(in);
        // ImageIO.read returns null when no installed reader recognises the data, so that case
        // becomes an IOException.
        if (image == null) {
            throw new IOException("Not a readable BMP picture.");
        }
    }

    public void readFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(new File(fileName));
        try {
            read(in);
        } finally {
            in.close();
        }
    }

    public MemoryImageSource makeImageSource() {
        int w = image.getWidth();
        int h = image.getHeight();
        // Packed ARGB pixels in the default color model, row by row, with a scan size of w.
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return new MemoryImageSource(w, h, pixels, 0, w);
    }
}
