/*
 * Declares native methods for sending a file: Open takes the receiver's name and the file path and
 * returns a long txid that the progress getters and Close then take.
 */
package org.fenvifen.jni;

public class FileTX {
    public static final long FILE_SEND_CREATE_ERROR = 1;
    public static final long FILE_SEND_CANNOT_OPEN_ERROR = 2;
    public static final long FILE_SEND_DEFAULT = 9999;
    public static native long Open(String toName, String filePathName); 
    public static native void Close(long txid);
    public static native int GetPercent(long txid);    
    public static native int GetBitrate(long txid);    
    public static native int GetNetworkState(long txid);
    public static native long GetFileLength(long txid);
    public static native long GetFileTransferredBytes(long txid);
}
