/*
 * Sends one location report over UDP and also offers a blocking listener for incoming datagrams.
 * sendData reads the push host and port from preferences and takes the current location. It wraps
 * a type code, the send time, the given ID and the coordinates into an XML string, then sends it
 * as one datagram from a fresh socket. receiveData binds a fixed local port and prints each
 * datagram it gets. The two methods share no state, and each failure is printed and swallowed
 * instead of being reported to the caller.
 */
package com.fenvifen.meeting;

import android.location.Location;

import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.data.PreferenceHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UDPSocket {
    private static final String TAG = "UDPSocket";

    public static void sendData(String sendID) {
        DatagramSocket dSocket = null;
        try {
            // May yield null; the send still goes ahead, with only the coordinate log line skipped
            // and the X and Y elements left empty.
            Location location = LocationUtils.getInstance(App.getApp()).showLocation();
            PreferenceHelper pHelper = PreferenceHelper.getInstance(App.context);
            String IP = pHelper.getString("push_address", "");
            String port = pHelper.getString("push_port", "");
            // A non-numeric port throws NumberFormatException, which is caught below, so the send
            // is skipped.
            int PORT = Integer.valueOf(port);

            // Time of day only, in the device's default time zone, e.g. 14:05:09; no date is sent.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date();
            String newTime = dateFormat.format(date);
            // ----------- Build XML String ------------
            if (location != null) {
                MLog.d(TAG, "坐标经纬度：" + location.getLongitude() + "," + location.getLatitude());
            }
            MLog.d(TAG, "地址：" + IP + "," + PORT + "," + newTime + "," + sendID);
            StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version='1.0' encoding='utf-8' ?>")
                    .append("<MainMsg>")
                    .append("<MsgType >").append("YDSPDWZ02").append("</MsgType>")
                    .append("<MsgSendTime >").append(newTime).append("</MsgSendTime>")
                    .append("<MobieType>").append("WGS84").append("</MobieType>")
                    .append("<MsgContent >")
                    .append("<SPDID>").append(sendID).append("</SPDID >")
                    .append("<X>");
            // Longitude fills X and latitude fills Y, as doubles in Java's default text form, e.g.
            // 116.3975; without a location the element is still written, as <X></X>.
            if (location != null)
                buffer.append(location.getLongitude());
            else buffer.append("");
            buffer.append("</X>")
                    .append("<Y>");
            if (location != null) buffer.append(location.getLatitude());
            else buffer.append("");
            buffer.append("</Y>")
                    .append("</MsgContent >")
                    .append("</MainMsg >");
            String xmlText = buffer.toString();
            MLog.d(TAG, "XML:" + xmlText);
            // ------------ UDP 发送数据 ---------------
            dSocket = new DatagramSocket();
            // Encoded with the platform default charset; the whole message goes out as a single
            // datagram and no reply is awaited.
            byte[] data = xmlText.getBytes();
            int len = data.length;
            InetAddress address = InetAddress.getByName(IP);
            DatagramPacket dPacket = new DatagramPacket(data, len, address, PORT);
            dSocket.send(dPacket);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // dSocket is still null when the failure came before the socket was created, e.g. a
            // non-numeric port.
            if (dSocket != null)
                dSocket.close();
        }
    }
    public static void receiveData() {
        DatagramSocket dSocket = null;
        try {
            // Binding fails with SocketException if the port is already in use, and the method
            // then just returns.
            dSocket = new DatagramSocket(4333);
            byte[] buf = new byte[1024];
            // One buffer and packet are reused for every datagram; longer datagrams are cut to
            // 1024 bytes, and only the first getLength() bytes hold the latest payload.
            DatagramPacket dPacket = new DatagramPacket(buf, buf.length);
            // Never ends normally, so the calling thread stays blocked here until an I/O error
            // leaves the loop.
            for (; ; ) {
                // 阻塞
                dSocket.receive(dPacket);

                // ------------ 拆包 ---------------
                InetAddress address = dPacket.getAddress();
                byte[] data = dPacket.getData();
                int len = dPacket.getLength();
                System.out.println("sender ---> " + address.getHostAddress());
                System.out.println(new String(data, 0, len));
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dSocket != null)
                dSocket.close();
        }
    }
}
