/*
 * Keeps the country, code table and character set the printer should use, and turns text into
 * bytes in the matching encoding. checkChange compares the charset stored in an IPrinterSetting
 * with the current printer properties, and returns either that same object or a new one built from
 * the properties. print sends country and code table commands only for values that differ from the
 * charset last stored in the setting, then stores itself there so later charsets are compared
 * against it. The character set and the mapping flag send no command; they only decide how decode
 * encodes text.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.services.props.IPrinterProperties;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import jpos.JposException;
import jpos.POSPrinterConst;

public class Charset extends Setting {

    /**
     * A negative value makes print skip the country command.
     */
    private int countryCode;
    /**
     * A negative value makes print skip the code table command.
     */
    private int codeTable;
    private int characterSet;
    /**
     * When false, decode ignores characterSet and encodes as ISO-8859-1.
     */
    private boolean mapCharacterSet;

    /**
     国家
     */
    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    /**
     页码
     */
    public int getCodeTable() {
        return codeTable;
    }

    public void setCodeTable(int codeTable) {
        this.codeTable = codeTable;
    }

    /**
     字符集
     */
    public int getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(int characterSet) {
        this.characterSet = characterSet;
    }

    /**
     映射字符集
     */
    public boolean getMapCharacterSet() {
        return mapCharacterSet;
    }

    public void setMapCharacterSet(boolean mapCharacterSet) {
        this.mapCharacterSet = mapCharacterSet;
    }


    /**
     * Returns the stored instance when nothing differs, so an unchanged state keeps the same
     * object; a null stored charset always yields a new one.
     */
    public static Charset checkChange(IPrinterSetting printerSetting, IPrinterProperties printerProperties) {
        Charset charset = printerSetting.getCharset();
        if (!isStateChange(charset, printerProperties)) {
            return charset;
        }
        Charset newCharset = new Charset();
        newCharset.countryCode = printerProperties.getCountryCode();
        newCharset.codeTable = printerProperties.getCodeTable();
        newCharset.characterSet = printerProperties.getCharacterSet();
        newCharset.mapCharacterSet = printerProperties.getMapCharacterSet();
        return newCharset;
    }

    public static boolean isStateChange(Charset charset, IPrinterProperties printerProperties) {
        return charset == null || charset.countryCode != printerProperties.getCountryCode() ||
                charset.codeTable != printerProperties.getCodeTable() ||
                charset.characterSet != printerProperties.getCharacterSet() ||
                charset.mapCharacterSet != printerProperties.getMapCharacterSet();
    }

    /**
     * Encodes only the characters from start up to, but not including, end; String.substring
     * throws when the range falls outside the string.
     */
    public byte[] decode(String string, int start, int end) {
        return decode(string.substring(start, end));
    }

    /**
     * Without character set mapping, text is encoded as ISO-8859-1. Otherwise 936, 998, 999 and
     * 1258 have fixed encodings, and any other value n becomes "Cp" + n (850 gives "Cp850"). A
     * name the JVM does not know falls back to ISO-8859-1, as without mapping.
     */
    public byte[] decode(String string) {
        String encoding;
        if (!mapCharacterSet) {
            encoding = "iso-8859-1";
        } else if (characterSet == 936) {
            encoding = "GB18030";
        } else if (characterSet == POSPrinterConst.PTR_CS_ASCII) {
            encoding = "Cp437";
        } else if (characterSet == POSPrinterConst.PTR_CS_ANSI) {
            encoding = "Cp1252";
        } else if (characterSet == 1258) {
            encoding = "UTF-8";
        } else {
            encoding = "Cp" + Integer.toString(characterSet);
        }

        try {
            return string.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            return string.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    @Override
    public void print(IPrintContext printContext) throws JposException {
        ICommandCreator commandCreator = printContext.getCommandCreator();
        IPrinterSetting printerSetting = printContext.getPrinterSetting();
        Charset lastCharset = printerSetting.getCharset();

        // Example: a last country of 1 and a new country of 1 sends nothing, while a new country
        // of 2 sends countryCommand(2); with no last charset, any non-negative code is sent.
        if ((lastCharset == null || countryCode != lastCharset.countryCode) && getCountryCode() >= 0) {
            byte[] bytes = commandCreator.countryCommand(countryCode);
            printContext.write(bytes);
        }

        if ((lastCharset == null || codeTable != lastCharset.codeTable) && getCodeTable() >= 0) {
            byte[] bytes = commandCreator.codeTableCommand(codeTable);
            printContext.write(bytes);
        }

        // Stored even when no command was written, so the next Charset is compared against this
        // one.
        printerSetting.setCharset(this);
    }
}
