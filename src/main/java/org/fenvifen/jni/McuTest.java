package org.fenvifen.jni;

import android.support.annotation.Keep;

@Keep
public abstract class McuTest {
    public abstract void MCUTestBegin();//检测测试开始

    public abstract void MCUTestBegin(int TaskServerID);//检测测试开始

    public abstract void MCUTestEnd();//检测测试结束

    public abstract void MCUTestEnd(int ipHigh, int ipLow, int MCUMaskLen, int MCUPkgSize, int AvcMcuPort,
                                    int AvcMcuPort2, int Resolution, int teleNet, int FrameRate, int VideoType); //检测测试结束

    /**
     * 测试rtt变化
     * @param channelType 通道类型
     * @param rtt 时延
     */
    public abstract void MCUTestRTTChanged(int channelType, int rtt); //rtt改变

    /**
     * 测试接收码流变化
     * @param channelType 通道类型
     * @param kbps 接收码流
     */
    public abstract void MCUTestRXBitrateChanged(int channelType, int kbps); //接收码流改变

    /**
     * 测试发送码流变化
     * @param channelType 通道类型
     * @param kbps 发送码流
     */
    public abstract void MCUTestTXBitrateChanged(int channelType, int kbps); //发送码流改变
}
