/*
 * Declares native methods for receiving a file: Open returns a long handle that the getters take
 * as rxid, so Open must run first.
 */
package org.fenvifen.jni;

public class FileRX {
    public static final long FILE_RECV_CREATE_ERROR = 0;
    public static final long FILE_RECV_CANNOT_OPEN_ERROR2 = -1;
    public static native long Open(long hID, long ename, String fileTitle, String fileFullName, String fromName,
    							   String fromCode, int fromType, String fServType);
    /**
     * Releases the transfer named by the rxid that Open returned.
     */
    public static native void Close(long rxid);
    public static native int GetPercent(long rxid);    
    public static native int GetBitrate(long rxid);    
    public static native int GetNetworkState(long rxid); 
    public static native long GetFileLength(long rxid);
    public static native long GetFileTransferredBytes(long rxid);
}
