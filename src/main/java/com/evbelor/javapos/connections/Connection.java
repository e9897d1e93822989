package com.evbelor.javapos.connections;

import com.evbelor.javapos.connections.streams.IStream;
import com.evbelor.javapos.services.BaseJPosService;
import com.evbelor.javapos.utilities.ExceptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared, reference-counted link to one printer port; a background thread polls the printer's
 * real-time status about once a second into the status field.
 */
class Connection implements IConnection {
	private static final Logger logger = LoggerFactory.getLogger(Connection.class);

	private int usageCount;// this instance reference number
	protected boolean isClosed;// state of the connetion
	protected Object statusLock;// when need to wait a printer's status,the thread of current connection should wait that lock
	protected PrinterStatus status;// the lastest printer's status
	private IStream stream;// IO port

	Connection(IStream stream) throws ConnectionException {
		logger.debug("New the connection");
		this.isClosed = false;
		this.statusLock = new Object();
		this.status = new PrinterStatus();

		// A new connection starts with one owner, the caller of openConnection; addRef and decRef
		// adjust it from there.
		usageCount = 1;
		this.stream = stream;
		// The stream is opened before the read thread starts, so the first status query never runs
		// on a closed port.
		this.stream.open();
		logger.debug("New the thread of read server");
		this.readThread = new Thread(new ReadServer());
		// Renaming keeps the thread's number, e.g. "Thread-3" becomes "ReadServerThread-3", so it
		// can be told apart in thread dumps.
		String threadName = this.readThread.getName().replace("Thread", "ReadServerThread");
		this.readThread.setName(threadName);
		this.readThreadLife = true;
		this.readThread.start();
	}

	public synchronized String getConnectionString() {
		return this.stream.getConnectionString();
	}

	public synchronized int getRefCount() {
		return this.usageCount;
	}

	public synchronized void addRef() {
		this.usageCount++;
	}

	public synchronized void decRef() {
		this.usageCount--;
	}

		//ASB status pattern
		protected static final int[] asbPattern={0x10,0x00,0x00,0x00};
		protected static final int[] asbMask={0x93,0x90,0x90,0x90};

	/**
	 * True only for exactly four bytes where each byte, masked, equals the pattern; e.g. first
	 * byte 0x18 masked with 0x93 gives 0x10, which matches.
	 */
	private boolean matchASBPattern(byte[] buffer,int offset,int bytesRead) {
		if (bytesRead != asbMask.length) {
			return false;
		}
		for (int i = 0; i < asbMask.length; i++) {
			if ((buffer[i + offset] & asbMask[i]) != asbPattern[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ignores any read that is not exactly four bytes; the fourth byte is never decoded.
	 */
	protected void updateASBStatus(byte[] buffer,int offset,int bytesRead) {
		if (bytesRead != asbMask.length) {
			return;
		}

		//printer status
		int b1 = buffer[offset];
		//error status
		int b2 = buffer[offset + 1];
		//paper sensor status
		int b3 = buffer[offset + 2];
		// four byte is reserved for customer,not care

		// 1:off line,0:on line
		status.offline = (b1 & 8) != 0;
		// 1:cover open,0:cover close
		status.coverOpen = (b1 & 32) != 0;
		// cash drawer kick-out connector signal
		status.drawKick = (b1 & 4) == 0;
		// Feed button pressed
		status.feed = (b1 & 64) != 0;

		// 1:cutter
		status.cutterError = (b2 & 8) != 0;
		// 1:error(Irrecoverable error)
		status.nonRecoverableError = (b2 & 32) != 0;
		// 1:error(Recoverable error)
		status.recoverableError = (b2 & 64) != 0;
		// 1:Paper Roll Sensor
		status.paperNearEmpty = (b3 & 3) == 3;
		// 1:Paper Roll Sensor
		status.paperEmpty = ((b3 & 12) == 12);
	}

	/*
	 * write buffer data to stream,return write data byte length
	 */
	public int writeData(byte[] writeBuffer, int offset, int size) throws ConnectionException {
		return stream.write(writeBuffer, offset, size);
	}

	/*
	 * read IO stream data to buffer,return read data byte length
	 */
	public int readData(byte[] readBuffer, int offset, int size) throws ConnectionException {
		return stream.read(readBuffer, offset, size);
	}

	/**
	 * Returns the live object the read thread keeps updating, not a snapshot; callers wanting a
	 * stable copy can clone it. Once the read thread has stopped on a connection error, or the
	 * connection is closed, the printer can't be reached and this throws.
	 */
	public PrinterStatus getPrinterStatus() throws ConnectionException {
		if (!this.readThreadLife) {
			throw new ConnectionException(0, "The printer does not answer.");
		}
		return this.status;
	}

	public String toString() {
		return this.getConnectionString();
	}

	/**
	 * Stops the poll loop and waits for the read thread to finish its current cycle before closing
	 * the stream, so the thread never touches a closed or null stream; the wait can take up to
	 * about a second.
	 */
	public synchronized void close() throws ConnectionException {
		this.readThreadLife = false;
		try {
			if (this.readThread != null) {
				this.readThread.join();
			}
		} catch (InterruptedException ex) { 
			// The read thread may still use the stream, so it is not closed; the interrupt is kept.
			Thread.currentThread().interrupt();
			throw new ConnectionException(0, "Interrupted while waiting for the read thread.");
		} finally {
			this.readThread = null;
		}
		this.stream.close();
		this.isClosed=true;
		this.stream = null;
	}

	protected volatile boolean readThreadLife;
	protected Thread readThread;

	protected class ReadServer implements Runnable {
		/**
		 * One byte of it is used per status reply.
		 */
		private byte[] buffer = new byte[1024];
		/**
		 * Keeps writing until everything is sent; the timeout restarts after each partial write,
		 * so only a stall with no progress ends the loop. A null command sends nothing.
		 */
		private void sendCommand(byte[] command) throws ConnectionException {
			if (command != null) {
				int totalBytesWritten = 0;
				long startTime = System.currentTimeMillis();
				while ((totalBytesWritten < command.length)
						&& ((System.currentTimeMillis() - startTime) < BaseJPosService.ioProgressTimeout)) {
					int bytesWritten = writeData(command, totalBytesWritten, command.length - totalBytesWritten);
					if (bytesWritten > 0) {
						totalBytesWritten += bytesWritten;
						startTime = System.currentTimeMillis();
					}
				}
			}
		}

		/**
		 * Gives the reply two tries of 100 ms each; returns null when no byte arrives, so the
		 * caller leaves those status fields unchanged.
		 */
		private Byte getStatus(byte[] command) throws ConnectionException {
			sendCommand(command);
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(100);
					int reads = readData(this.buffer, 0, 1);
					if (reads < 1) {
						continue;
					}
					return new Byte(this.buffer[0]);
				} catch (Exception ex) {
					logger.error(ExceptionUtil.getStackTrace(ex));
				}
			}
			return null;
		}

		public void run() {
			logger.debug("Starting read thread");
			while (readThreadLife) {
				try {
					logger.debug("Send the command of status");
					// query the real-time status bytes one by one
					int i = 0;
					byte[] cmds = new byte[3];
					cmds[i++] = 0x10;
					cmds[i++] = 0x04;
					cmds[i++] = 0x01;
					Byte s = getStatus(cmds);												// receive status1
					if (s != null) {
						status.drawKick = ((s & 0x04) == 0);
						status.offline = ((s & 0x08) == 0x08);
					}
					
					cmds[0] = 0x10;
					cmds[1] = 0x04;
					cmds[2] = 0x02;
					s = getStatus(cmds);													// receive status2
					if (s != null) {
						status.coverOpen = ((s & 0x04) == 0x04);
						status.feed = ((s & 0x08) == 0x08);
					}

					cmds[0] = 0x10;
					cmds[1] = 0x04;
					cmds[2] = 0x03;
					s = getStatus(cmds);													// receive status3
					if (s != null) {
						status.cutterError = ((s & 0x08) == 0x08);
						status.nonRecoverableError = ((s & 0x20) == 0x20);
						status.recoverableError = ((s & 0x40) == 0x40);
					}

					cmds[0] = 0x10;
					cmds[1] = 0x04;
					cmds[2] = 0x04;
					s = getStatus(cmds);													// receive status4
					if (s != null) {
						// Bits 5 and 6 are the paper end sensor, bits 2 and 3 the near-end sensor.
						status.paperEmpty = ((s & 0x60) == 0x60);
						status.paperNearEmpty = ((s & 0x0C) == 0x0C);
					}
					logger.debug("feed status " + status.feed + "; coverOpen " + status.coverOpen + "; drawKick "
							+ status.drawKick + "; offline " + status.offline);
					logger.debug("cutterError " + status.cutterError + "; nonRecoverableError " + status.nonRecoverableError
							+ "; recoverableError " + status.recoverableError + "; paperEmpty " + status.paperEmpty
							+ "; paperNearEmpty " + status.paperNearEmpty);
					// The pause before the next poll; a notify on statusLock ends it early.
					synchronized (statusLock) {
						statusLock.wait(1000);
					}
				} catch (ConnectionException ex) {
					logger.error(ExceptionUtil.getStackTrace(ex));
					readThreadLife = false;
				} catch (InterruptedException ex) {
					logger.error(ExceptionUtil.getStackTrace(ex));
					readThreadLife = false;
				}
			}
		}
	}
}
