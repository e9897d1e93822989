package com.evbelor.javapos.utilities;

/**
 * One entry of the asynchronous output queue: the output ID and the bytes to send.
 */
public class AsyncOutput {
    private int outputID;
    private byte[] outputData;

    /**
     * The array is kept as given, not copied, so changing it later changes what is sent.
     */
    public AsyncOutput(int outputID, byte[] outputData) {
        this.outputID = outputID;
        this.outputData = outputData;
    }

    public int getOutputID() {
        return outputID;
    }

    public byte[] getOutputData() {
        return outputData;
    }
}
