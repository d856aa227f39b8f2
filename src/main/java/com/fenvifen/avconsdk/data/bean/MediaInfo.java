/*
 * Holds the addressing for one media stream: node, stream ids, and peer server, local and NAT
 * addresses and ports. The constructor sets only type, and every other field is assigned directly.
 */
package com.fenvifen.avconsdk.data.bean;

public class MediaInfo {
    public String nodeId;
    public String type;
    public String videoId;
    public String audioId;

    public String peerMcuId;
    public String peerMcuIp;
    public String peerMcuPort;
    public String peerLocalIp;
    public String peerLocalPort;
    public String peerNatIp;
    public String peerNatPort;

    public boolean recAudio = false;
    public boolean recVideo = false;

    public int tag;

    public MediaInfo(String type) {
        this.type = type;

    }
}
