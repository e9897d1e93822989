/*
 * Drives a port of the native hprtio library, loaded through JNA, behind the IStream operations.
 * The constructor turns a 'model|type|details' setting into the library's own port string, which
 * depends on the port type and on whether the OS is Linux, and creates a native handle. open()
 * then opens that handle and probes USB and LPT ports for their capabilities. Each native call
 * stores its code in lastResult, and checkException turns any nonzero code into a
 * ConnectionException with a formatted message. close() closes the port and then destroys the
 * handle.
 */
package com.evbelor.javapos.connections.streams;

import com.evbelor.javapos.connections.ConnectionException;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOPortStream implements IStream {
	private static final Logger logger = LoggerFactory.getLogger(IOPortStream.class);

	/**
	 * Maps each method to the native function of the same name. Every function but
	 * hprt_format_error_ansi returns an int code, which checkException treats as success only when
	 * it is 0.
	 */
	public static interface HPRTIOLibrary extends Library {
		int hprt_io_port_creator(PointerByReference port, String protocol);

		int hprt_io_port_destroy(Pointer port);

		int hprt_io_set_uri(Pointer port, String uri);

		int hprt_io_get_uri(Pointer port, byte[] uri, int uriBufSize, IntByReference uriLength);

		int hprt_io_open(Pointer port);

		int hprt_io_close(Pointer port);

		int hprt_io_kill(Pointer port);

		int hprt_io_flush(Pointer port);

		int hprt_io_set_timeout(Pointer port, Timeout.ByValue timeout);

		int hprt_io_get_timeout(Pointer port, Timeout timeout);

		int hprt_io_write(Pointer port, byte[] buf, int offset, int size, IntByReference Written);

		int hprt_io_read(Pointer port, byte[] buf, int offset, int size, IntByReference read);

		int hprt_io_readexist(Pointer port, byte[] buf, int offset, int size, IntByReference read);

		int hprt_io_control(Pointer port, int option, String setString, byte[] inputBuf, int inputSize, byte[] outputBuf,
				int outputBufSize, IntByReference ActualOutputSize);

		void hprt_format_error_ansi(int errcode, int langid, byte[] message, int offset, int size);
	}

	/**
	 * Mirrors the native structure of six ints; the nested ByReference and ByValue subclasses
	 * choose whether JNA passes a pointer or a copy.
	 */
	public static class Timeout extends Structure {
		public int read_interval_Timeout;

		public int read_total_timeout_multiplier;

		public int read_total_timeout_constant;

		public int write_total_timeout_multiplier;

		public int write_total_timeout_constant;

		public int open_timeout_constant;

		/**
		 * JNA lays the fields out in this order, so it must match the native member order, and
		 * each string must equal its field name exactly.
		 */
		protected List getFieldOrder() {
			List fieldOrder = new ArrayList();
			fieldOrder.add("read_interval_Timeout");
			fieldOrder.add("read_total_timeout_multiplier");
			fieldOrder.add("read_total_timeout_constant");
			fieldOrder.add("write_total_timeout_multiplier");
			fieldOrder.add("write_total_timeout_constant");
			fieldOrder.add("open_timeout_constant");
			return fieldOrder;
		}

		public static class ByReference extends Timeout implements Structure.ByReference {
		}

		public static class ByValue extends Timeout implements Structure.ByValue {
		}
	}

	HPRTIOLibrary lib = getLib();
	Pointer port = null;

	private String portType = "";
	private String portSetting = "";

	private boolean isOpen = false;
	/**
	 * Set by open(): isUsbLPT only for USB ports, isLPTReadSupport for LPT ports and for USB ports
	 * that report LPT support. Other ports keep the read-support default of true.
	 */
	private boolean isUsbLPT = false;
	private boolean isLPTReadSupport = true;
	private Timeout timeout = new Timeout();
	private byte[] uriBuf = new byte[256];

	private int lastResult;
	private int langid;
	private byte[] errmsg = new byte[256];

	public boolean isUsbLPT() {
		return isUsbLPT;
	}

	public boolean isReadSupport() {
		return isLPTReadSupport;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public String getPortType() {
		return portType;
	}

	public String getURI() throws ConnectionException {
		IntByReference intRef = new IntByReference();

		lastResult = lib.hprt_io_get_uri(this.port, uriBuf, uriBuf.length, intRef);
		checkException();

		String uri = "";
		try {
			// The native call reported this length; it is used as a byte count into uriBuf and
			// decoded as UTF-16LE.
			int count = intRef.getValue();
			uri = new String(uriBuf, 0, count, "UTF-16LE");
		} catch (UnsupportedEncodingException unsEx) {
		}

		return uri;

	}

	public void setURI(String value) throws ConnectionException {
		lastResult = lib.hprt_io_set_uri(this.port, value);
		checkException();
	}

	public Timeout getTimeout() throws ConnectionException {
		// Passed by reference, so the native side fills it.
		Timeout byReference = new Timeout.ByReference();
		lastResult = lib.hprt_io_get_timeout(this.port, byReference);
		checkException();
		return byReference;
	}

	public void setTimeout(Timeout timeout) throws ConnectionException {
		// The native setter takes the structure by value, so the fields are copied into a ByValue
		// instance. It is kept in this.timeout only after checkException passes.
		Timeout.ByValue byValue = new Timeout.ByValue();

		byValue.read_interval_Timeout = timeout.read_interval_Timeout;
		byValue.read_total_timeout_multiplier = timeout.read_total_timeout_multiplier;
		byValue.read_total_timeout_constant = timeout.read_total_timeout_constant;
		byValue.write_total_timeout_multiplier = timeout.write_total_timeout_multiplier;
		byValue.write_total_timeout_constant = timeout.write_total_timeout_constant;
		byValue.open_timeout_constant = timeout.open_timeout_constant;
		lastResult = lib.hprt_io_set_timeout(this.port, byValue);
		checkException();
		this.timeout = byValue;
	}

	public int getLastResult() {
		return lastResult;
	}

	public int getMessageLangID() {
		return langid;
	}

	public void setMessageLangID(int value) {
		langid = value;
	}

	void checkException() throws ConnectionException {
		if (lastResult != 0) {
			String message = getErrorMessage();
			throw new ConnectionException(lastResult, message);
		}
	}

	public String getErrorMessage() {
		String osName = System.getProperty("os.name");
		// On Linux the native formatter is not called, and the message is just the code, such as
		// 'result: 5'.
		if (osName.toLowerCase().equals("linux")) {
			return "result: " + this.lastResult;
		}
		// Zeroing first leaves a terminator after any shorter text the native call writes, so the
		// scan below stops at the text's end.
		Arrays.fill(errmsg, (byte) 0);
		lib.hprt_format_error_ansi(this.lastResult, langid, errmsg, 0, 256);

		int i = 0;
		// Finds the first zero byte; with none in 256 bytes, i ends at 256 and the whole buffer is
		// decoded. A zero at index 0 gives the empty string.
		for (; i < errmsg.length; i++) {
			if (errmsg[i] == 0) {
				break;
			}
		}
		if (i == 0)
			return "";

		String encoding = System.getProperty("file.encoding");
		String msg = "no message";
		try
		{
			msg = new String(errmsg, 0, i, encoding);
			logger.debug("error message from device,content is {},charset name is {}",msg,encoding);
		}
		catch(UnsupportedEncodingException ex)
		{}
		
		logger.debug("value of lastResult is {}",new Integer(lastResult));
		return msg;
	}

	public IOPortStream(String portSetting) throws ConnectionException {
		// Needs at least three '|'-separated parts (model, port type, details), or the indexing
		// below throws ArrayIndexOutOfBoundsException. Spaces in the model become underscores.
		String[] arr = portSetting.split("\\|");
		String model = arr[0].replaceAll(" ", "_");
		String portType =  arr[1];
		String details = arr[2];
		// The field keeps the caller's full string, which getConnectionString returns and
		// ConnectionService uses as its sharing key. The parameter is then reused for the native
		// port string.
		this.portSetting = portSetting;
		this.portType = portType;
		
		String osName = System.getProperty("os.name");
		boolean isLinux;
		isLinux = osName.toLowerCase().equals("linux");

		// portType不区分大小写
		if ("USB".equalsIgnoreCase(portType)) {	
			// Model 'M 1' with details '/dev/x' gives 'USB,M_1,/dev/x' on Linux and 'USB,M_1'
			// elsewhere.
			if(isLinux){
				portSetting = "USB," + model+","+ details;	
			} else {
				portSetting = "USB," + model; // 不带路径
			}
			
		} 
		else if ("TCP/IP".equalsIgnoreCase(portType)){
			if(isLinux){
				// On Linux the details must be 'host,port': 'h,9100' becomes 'NET,ip=h,port=9100',
				// and details without a comma make detailsArr[1] throw.
				String[] detailsArr = details.split(",");
				portSetting = "NET," + "ip=" + detailsArr[0] + "," + "port=" + detailsArr[1];
			} else {
				portSetting = "NET," + details;
			}
		}
		else if ("COM".equalsIgnoreCase(portType)){
			if(isLinux){
				// Needs two comma-separated parts. 'COM2,BaudRate_9600' gives
				// 'COM,ttyS2,baudrate=9600'; if a part doesn't match its pattern, that number
				// stays empty, as in 'COM,ttyS,baudrate='.
				String[] detailsArr = details.split(",");
				//取COM1数字-serialNumber
				String serialNumber = "";
		        Pattern patternSerial = Pattern.compile("COM(\\d+)");
		        Matcher matcherSerial = patternSerial.matcher(detailsArr[0]);		        
		        if (matcherSerial.find()) { 
		        	//组装serialNumber
		            serialNumber = matcherSerial.group(1);
		        }
		        //取baudRate数字-baudRateNumber
		        String baudRateNumber = "";		        
		        Pattern patternBaudRate = Pattern.compile("BaudRate_(\\d+)");
		        Matcher matcherBaudRate = patternBaudRate.matcher(detailsArr[1]);		        
		        if (matcherBaudRate.find()) {
		        	//组装baudRateNumber
		            baudRateNumber = matcherBaudRate.group(1);
		        }
		        portSetting = "COM,"+"ttyS"+ serialNumber+","+"baudrate="+baudRateNumber;
			} else {
				portSetting = details;
			}
		}
		else {
			portSetting = details;
		}

		PointerByReference portRef = new PointerByReference();
		// The creator writes the handle into portRef. On a nonzero result checkException throws
		// before port is assigned, so port stays null.
		this.lastResult = this.lib.hprt_io_port_creator(portRef, portSetting);
		checkException();
		this.port = portRef.getValue();
	}

	public String getConnectionString() {
		return this.portSetting;
	}

	/*
	 * 打开端口
	 */
	public synchronized void open() throws ConnectionException {
		// A failed native open throws before any probing and leaves isOpen false.
		this.lastResult = this.lib.hprt_io_open(this.port);
		checkException();
				
		byte[] array = new byte[1];
		array[0] = 0;
		IntByReference numRef = new IntByReference();
		numRef.setValue(0);
		// Each probe asks hprt_io_control for a one-byte answer in array, and any nonzero value
		// means yes. Option 5 asks whether the USB device is LPT-based, and only then does option
		// 7 ask whether it can be read.
		if ("USB".equalsIgnoreCase(portType)){
			this.lib.hprt_io_control(this.port, 5, "",null, 0, array, 1, numRef); // USB_LPT_SUPPORT
			isUsbLPT = array[0] == 0 ? false : true;
			if(isUsbLPT){
				this.lib.hprt_io_control(this.port, 7, "", null, 0, array, 1, numRef); // USB_LPT_SUPPORT_READ
				isLPTReadSupport = (array[0] == 0 ? false : true);
			}
		}
		else if ("LPT".equalsIgnoreCase(portType)){
			this.lib.hprt_io_control(this.port, 2, "",null, 0, array, 1, numRef); // LPT_SUPPORT_READ
			isLPTReadSupport = (array[0] == 0 ? false : true);
		}
		isOpen = true;
	}

	private void flush() throws ConnectionException {
		this.lastResult = this.lib.hprt_io_flush(this.port);
		checkException();
	}

	/**
	 * If closing throws, destroy is skipped and port stays set, so finalize can still release the
	 * handle.
	 */
	public void close() throws ConnectionException {
		closePort();
		destroy();
	}

	private void closePort() throws ConnectionException {
		this.lastResult = this.lib.hprt_io_close(this.port);
		// The flag drops before the result check, so isOpen reads false even when the native close
		// reports an error.
		isOpen = false;
		checkException();
	}

	protected void finalize() throws Throwable {
		try {
			this.isOpen = false;
			// A port that close() already destroyed is not destroyed again.
			if (this.port != null)
				this.lib.hprt_io_port_destroy(this.port);
			this.port = null;
		} finally {
			super.finalize();
		}
	}

	/*
	 * 写到IO中
	 */
	public synchronized int write(byte[] buf, int offset, int size) throws ConnectionException {
		IntByReference intRef = new IntByReference();
		// Writes once and returns the count the native side reports, which may be less than size;
		// the status sender in Connection loops until all bytes are out. Each successful write is
		// followed by a flush, which can itself throw.
		this.lastResult = this.lib.hprt_io_write(this.port, buf, offset, size, intRef);
		checkException();
		this.flush();

		return intRef.getValue();
	}

	public synchronized int read(byte[] buf, int offset, int size) throws ConnectionException {
		return this.readWait(buf, offset, size);
	}

	/*
	 * 异步读取，若无数据，则返回0
	 */
	public synchronized int readExists(byte[] buf, int offset, int size) throws ConnectionException {
		IntByReference intRef = new IntByReference();
		this.lastResult = this.lib.hprt_io_readexist(this.port, buf, offset, size, intRef);
		checkException();

		return intRef.getValue();
	}

	/*
	 * 同步读取，等待有数据
	 */
	public synchronized int readWait(byte[] buf, int offset, int size) throws ConnectionException {

		IntByReference intRef = new IntByReference();
		this.lastResult = this.lib.hprt_io_read(this.port, buf, offset, size, intRef);
		checkException();
		return intRef.getValue();
	}

	private void destroy() throws ConnectionException {
		// port is cleared before the check, so finalize won't destroy this handle again even if
		// the native call reports an error.
		this.lastResult = this.lib.hprt_io_port_destroy(this.port);
		this.port = null;
		checkException();
	}

	private static HPRTIOLibrary LIB = null;

	private static HPRTIOLibrary getLib() {
		// Loads the native library on first call and reuses it afterwards; JNA maps the name to
		// the platform file, such as libhprtio.so or hprtio.dll.
		if (LIB == null) {
			LIB = Native.loadLibrary("hprtio", HPRTIOLibrary.class);
		}

		return LIB;
	}
}
