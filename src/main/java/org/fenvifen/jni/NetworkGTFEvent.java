/*
 * Turns file-transfer callbacks into system EventMessages and sends each one through the shared
 * dispatcher's onSysMsg with the static GTFEventHandler. Upload start, end and error, and download
 * start, end and error, each copy their arguments into a Bundle under a matching SYS_ event type.
 * OnGlobalParam, OnNDSFile and OnNDSFileEnd only log. The handler is set through setEventHandler
 * rather than setListener, and both it and the dispatcher must be set before callbacks arrive.
 */
package org.fenvifen.jni;

import android.os.Bundle;

import com.fenvifen.avconsdk.api.jni.event.GTFEventHandler;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class NetworkGTFEvent extends NetworkEvent implements JniCallback.IGTFEvent {

    private static NetworkGTFEvent mEvent;
    /**
     * Static handler shared by all callers; setEventHandler replaces it for every later file
     * event.
     */
    private static GTFEventHandler sListener;

    /**
     * Creates the instance on first use and returns the same one after that.
     */
    public static NetworkGTFEvent the() {
        if (mEvent == null) {
            mEvent = new NetworkGTFEvent();
        }
        return mEvent;
    }


    public static void setEventHandler(GTFEventHandler handler){
        sListener = handler;
    }

    public static GTFEventHandler getListener() {
        return sListener;
    }

    @Override
    public void OnGlobalParam(int maxFileSize) {
        // Only logs; the size is not stored or dispatched.
        MLog.d(TAG, "OnGlobalParam() called with: maxFileSize = [" + maxFileSize + "]");
    }

    @Override
    public void OnNDSFile(String recvID, String sendId, String sendName, String fileName, String MD5,
                          String desc, long FileID, long FileSize, String mcuID,
                          String mcuNodeID, String UpLoadDate, int fileType) {
        // The file announcement is logged but produces no message, so handlers learn of uploads
        // and downloads only through the start, end and error events below.
        MLog.d(TAG, "OnNDSFile() called with: recvID = [" + recvID + "], " +
                "sendId = [" + sendId + "], sendName = [" + sendName + "], fileName = [" + fileName + "]," +
                " MD5 = [" + MD5 + "], desc = [" + desc + "], FileID = [" + FileID + "], " +
                "FileSize = [" + FileSize + "], mcuID = [" + mcuID + "], mcuNodeID = [" + mcuNodeID + "]," +
                " UpLoadDate = [" + UpLoadDate + "], fileType = [" + fileType + "]");
    }

    @Override
    public void OnNDSFileEnd() {
        MLog.d(TAG, "OnNDSFileEnd() called");
    }

    @Override
    public void OnUploadFileStart(String recvID, String fileName, String fileMD5, long FileID,
                                  String mcuID, String mcuNodeID, int fileType) {

        MLog.d(TAG, "OnUploadFileStart() called with: recvID = [" + recvID + "], fileName = [" + fileName + "]" +
                ", fileMD5 = [" + fileMD5 + "], FileID = [" + FileID + "], mcuID = [" + mcuID + "], mcuNodeID = [" + mcuNodeID + "]" +
                ", fileType = [" + fileType + "]");
        Bundle bundle = new Bundle();
        bundle.putString("recvID", recvID);
        bundle.putString("fileName", fileName);
        bundle.putString("fileMD5", fileMD5);
        // File IDs are stored with putLong, so handlers must read them with getLong; getInt on
        // this key does not return the value.
        bundle.putLong("FileID", FileID);
        bundle.putString("mcuID", mcuID);
        bundle.putString("mcuNodeID", mcuNodeID);
        // fileType is stored as an int on every upload and download event, so a handler can match
        // start, end and error messages by this key together with the file ID.
        bundle.putInt("fileType", fileType);
        EventMessage message = new EventMessage(EventType.SYS_ON_UPLOAD_FILE_START, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnUploadFileEnd(long FileID, int fileType, String fileMD5) {
        MLog.d(TAG, "OnUploadFileEnd() called with: FileID = [" + FileID + "], fileType = [" + fileType + "]" +
                ", fileMD5 = [" + fileMD5 + "]");
        Bundle bundle = new Bundle();
        // The key is "FileID" with a capital F and D, matching upload start, while the MD5 stays
        // under "fileMD5".
        bundle.putLong("FileID", FileID);
        bundle.putInt("fileType", fileType);
        bundle.putString("fileMD5", fileMD5);
        EventMessage message = new EventMessage(EventType.SYS_ON_UPLOAD_FILE_END, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnUploadError(String recvID, String fileName, int fileType, int ErrCode) {
        MLog.d(TAG, "OnUploadError() called with: recvID = [" + recvID + "], fileName = [" + fileName + "]" +
                ", fileType = [" + fileType + "], ErrCode = [" + ErrCode + "]");
        Bundle bundle = new Bundle();
        bundle.putString("recvID", recvID);
        bundle.putString("fileName", fileName);
        bundle.putInt("fileType", fileType);
        // The error code keeps its capitalised name "ErrCode", unlike the "errCode" used by the
        // connection and login events.
        bundle.putInt("ErrCode", ErrCode);
        EventMessage message = new EventMessage(EventType.SYS_ON_UPLOAD_ERROR, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnDownloadFileStart(String fileFullName, String MD5, long FileID,
                                    int fileType) {

        MLog.d(TAG, "OnDownloadFileStart() called with: fileFullName = [" + fileFullName + "], MD5 = [" + MD5 + "]" +
                ", FileID = [" + FileID + "], fileType = [" + fileType + "]");
        Bundle bundle = new Bundle();
        bundle.putString("fileFullName", fileFullName);
        // Download events store the checksum under "MD5", not the "fileMD5" used by uploads, so
        // one handler for both must check both keys.
        bundle.putString("MD5", MD5);
        bundle.putLong("FileID", FileID);
        bundle.putInt("fileType", fileType);
        EventMessage message = new EventMessage(EventType.SYS_ON_DOWNLOAD_FILE_START, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnDownloadFileEnd(long fileId, int fileType) {
        MLog.d(TAG, "OnDownloadFileEnd() called with: fileId = [" + fileId + "], fileType = [" + fileType + "]");
        Bundle bundle = new Bundle();
        // The key here is "fileId" in camel case, unlike the "FileID" written by
        // OnDownloadFileStart, so a lookup of "FileID" on this message finds nothing.
        bundle.putLong("fileId", fileId);
        bundle.putInt("fileType", fileType);
        EventMessage message = new EventMessage(EventType.SYS_ON_DOWNLOAD_FILE_END, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnDownloadError(String fileName, String MD5, String sendId, int fileType, int ErrCode) {
        MLog.d(TAG, "OnDownloadError() called with: fileName = [" + fileName + "], MD5 = [" + MD5 + "]" +
                ", sendId = [" + sendId + "], fileType = [" + fileType + "], ErrCode = [" + ErrCode + "]");
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("MD5", MD5);
        // The sender ID is stored here; the other download events carry no sender.
        bundle.putString("sendId", sendId);
        bundle.putInt("fileType", fileType);
        bundle.putInt("ErrCode", ErrCode);
        EventMessage message = new EventMessage(EventType.SYS_ON_DOWNLOAD_ERROR, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }
}
