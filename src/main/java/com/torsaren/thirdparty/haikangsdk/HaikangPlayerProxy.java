/*
 * Calls a media player library that is reached only through reflection. registerClass with index 0
 * stores the player class and finds its nested MPInteger holder class. Every other method then
 * looks up one player method by name and exact parameter types, invokes it on the object returned
 * by the player class's static getInstance, and unboxes the result. Caught reflection failures are
 * logged and turned into a default value: false for boolean calls, -1 from getPort, 0 from
 * getLastError and null from getPictureSize. One shared instance, from getInstance, serves all
 * callers.
 */
package com.torsaren.thirdparty.haikangsdk;

import android.content.Context;
import android.view.SurfaceHolder;

import com.torsaren.display.Logger;
import com.torsaren.thirdparty.ThirdPartyLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Inherits the index-to-class map; index 0 is the only slot this class gives a meaning to.
 */
public class HaikangPlayerProxy extends ThirdPartyLoader {
    /**
     * Player class registered at index 0. Every wrapper uses it without a null check, so
     * registerClass(ctx, name, 0) must run before any other call.
     */
    private Class<?> playerClass = null;
    /**
     * Nested class whose instances carry an int in a field named value. It stays null if
     * registration finds no match, and getPictureSize then returns null.
     */
    private Class<?> mpIntegerClass = null;
    private static HaikangPlayerProxy instance = null;
    /**
     * Object returned by the player class's static getInstance, cached after the first non-null
     * result.
     */
    private Object playerInstance = null;
    /**
     * Last size read by getPictureSize as {width, height}; it is replaced by a new array on each
     * success and left as it was after a failure.
     */
    private int videoSize[] = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private HaikangPlayerProxy() { }

    /**
     * 获取可使用的海康播放器对象
     */
    public static HaikangPlayerProxy getInstance() {
        // The first call creates the instance and later calls return the same one, so playerClass,
        // set through registerClass, is shared by every caller.
        if(instance == null) {
            try {
                instance = new HaikangPlayerProxy();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public void registerClass(Context ctx ,
                              String name,
                              int index)
    {
        // The base class stores the class under the string form of index; a failed lookup stores
        // nothing there.
        super.registerClass(ctx, name, index);
        // Only index 0 is treated as the player class; other indices are just kept in the
        // inherited map.
        if(index == 0) {
            playerClass = getRegisteredClass(index);
            // getDeclaredClasses lists the member classes declared inside the player class, and
            // they are matched by their full binary name, where $ separates the outer class from
            // the nested one.
            Class<?>[] classs = playerClass.getDeclaredClasses();
            for(Class<?> cls : classs) {
                String tmp = cls.getName();
                if(tmp.equals("org.MediaPlayer.PlayM4.Player$MPInteger")) {
                    mpIntegerClass = cls;
                    Logger.info(tag, "mClassGrpMPInteger = " + mpIntegerClass);
                    // Stops at the first match; with no match, mpIntegerClass keeps its previous
                    // value.
                    break;
                }
            }
        }
    }

    /**
     * 获取海康播放类实例
     */
    public Object getPlayerInstance() {
        // The player object is fetched once; a failed or null fetch is not cached, so the next
        // call tries again.
        if(playerInstance == null) {
            try {
                Method action = playerClass.getMethod("getInstance");
                Logger.info(tag, "action = " + action);
                // A null target works for a static method; an instance method would throw instead,
                // and the catch below turns that into a null result.
                playerInstance = action.invoke(null);
                Logger.info(tag, "mInstance = " + playerInstance);
            } catch (Exception e) {
                // Any exception, reflective or not, yields null and leaves playerInstance unset.
                return null;
            }
        }
        return playerInstance;
    }

    /**
     * 设置视频窗口显示元素
     * @param nPort 端口
     * @param nRegionNum 区域编号
     * @param surfaceHolder holder
     * @return 结果
     */
    public boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder surfaceHolder) {
        // Stays false when the method cannot be found or accessed, or throws.
        boolean ret = false;
        try {
            // getMethod needs the exact parameter types, here primitive int.class rather than
            // Integer.class, so the lookup matches setVideoWindow(int, int, SurfaceHolder).
            Class<?>[] argsClass = new Class[3];
            argsClass[0] = int.class;
            argsClass[1] = int.class;
            argsClass[2] = SurfaceHolder.class;
            Method action = playerClass.getMethod("setVideoWindow", argsClass);
            // Arguments are boxed for invoke and the Boolean result is unboxed; the view passes a
            // null holder with region 0 to take the window away from the player.
            ret = (Boolean)action.invoke(getPlayerInstance(), nPort , nRegionNum, surfaceHolder);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "setVideoWindow NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "setVideoWindow IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "setVideoWindow InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        // Only these three checked reflection exceptions are caught; runtime exceptions reach the
        // caller.
        return ret;
    }

    /**
     * 获取可用端口
     * @return 端口
     */
    public int getPort() {
        // Stays -1 on any caught failure, the same value the view treats as having no port.
        int port = -1;
        try {
            // getPort takes no arguments, so getMethod gets no parameter types.
            Method action = playerClass.getMethod("getPort");
            port = (Integer) action.invoke(getPlayerInstance());
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "getPort NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "getPort IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "getPort InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return port;
    }

    /**
     * 释放端口
     * @param port 端口
     */
    public boolean freePort(int port) {
        // Stays false on any caught failure, so a caller cannot tell a reflection failure from the
        // player refusing to free the port.
        boolean ret = false;
        try {
            Class<?>[] argsClass = new Class[1];
            argsClass[0] = int.class;
            Method action = playerClass.getMethod("freePort", argsClass);
            // The view calls this after a failed start and as the last step of stopPlayback.
            ret = (Boolean) action.invoke(getPlayerInstance(), port);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "freePort NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "freePort IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "freePort InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取最后一次错误
     * @param port 端口
     * @return code
     */
    public int getLastError(int port) {
        // Stays 0 when the call itself fails, so 0 also covers the case where the error code could
        // not be read.
        int errorCode = 0;

        try {
            Class<?>[] argsClass = new Class[1];
            argsClass[0] = int.class;
            Method action = playerClass.getMethod("getLastError", argsClass);
            // The view also calls this with port -1, after getPort fails.
            errorCode = (Integer) action.invoke(getPlayerInstance(), port);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "getLastError NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "getLastError IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "getLastError InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return errorCode;
    }

    /**
     * 带缓冲区启动播放
     * @param port 端口
     * @param bytes 数据
     * @param nSize 字节数
     * @param nBufPoolSize 缓冲区大小
     * @return open result
     */
    public boolean openStream(int port, byte[] bytes, int nSize, int nBufPoolSize) {
        boolean ret = false;

        try {
            // Parameter types match openStream(int, byte[], int, int), where byte[].class is the
            // array class.
            Class<?>[] argsClass = new Class[4];
            argsClass[0] = int.class;
            argsClass[1] = byte[].class;
            argsClass[2] = int.class;
            argsClass[3] = int.class;
            Method action = playerClass.getMethod("openStream", argsClass);
            // The view passes the header frame as bytes, with its size and a buffer pool size of
            // 2097152.
            ret = (Boolean) action.invoke(getPlayerInstance(), port, bytes, nSize, nBufPoolSize);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "openStream NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "openStream IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "openStream InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 关闭播放
     * @param port 端口
     * @return close result
     */
    public boolean closeStream(int port) {
        // The view calls this after play fails and during stopPlayback, in both cases before
        // freePort.
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[1];
            argsClass[0] = int.class;
            Method action = playerClass.getMethod("closeStream", argsClass);
            ret = (Boolean) action.invoke(getPlayerInstance(), port);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "closeStream NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "closeStream IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "closeStream InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 开始播放
     * @param port 端口
     * @param surfaceHolder holder
     * @return play result
     */
    public boolean play(int port, SurfaceHolder surfaceHolder) {
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[2];
            argsClass[0] = int.class;
            argsClass[1] = SurfaceHolder.class;
            // Looked up as play(int, SurfaceHolder); the view passes its own holder from
            // getHolder().
            Method action = playerClass.getMethod("play", argsClass);
            ret = (Boolean) action.invoke(getPlayerInstance(), port, surfaceHolder);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "play NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "play IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "play InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 停止播放
     * @param port 端口
     * @return stop result
     */
    public boolean stop(int port) {
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[1];
            argsClass[0] = int.class;
            Method action = playerClass.getMethod("stop", argsClass);
            // In stopPlayback, this runs right after stopSound and before closeStream.
            ret = (Boolean) action.invoke(getPlayerInstance(), port);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "stop NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "stop IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "stop InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置流打开模式
     * @param port  端口
     * @param nMode 模式
     * @return result
     */
    public boolean setStreamOpenMode(int port, int nMode) {
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[2];
            argsClass[0] = int.class;
            argsClass[1] = int.class;
            Method action = playerClass.getMethod("setStreamOpenMode", argsClass);
            // nMode is forwarded unchanged; the view passes the index it got with the header
            // frame, which is 0 when data arrives through inputFrame.
            ret = (Boolean) action.invoke(getPlayerInstance(), port, nMode);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "setStreamOpenMode NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "setStreamOpenMode IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "setStreamOpenMode InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 输入数据
     * @param port 端口
     * @param frame 数据
     * @param size 字节数
     * @return result
     */
    public boolean inputData(int port, byte[] frame, int size) {
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[3];
            argsClass[0] = int.class;
            argsClass[1] = byte[].class;
            argsClass[2] = int.class;
            Method action = playerClass.getMethod("inputData", argsClass);
            // The view calls this once per non-header frame and only logs a false result.
            ret = (Boolean) action.invoke(getPlayerInstance(), port, frame, size);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "inputData NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "inputData IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "inputData InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 打开声音
     * @param port 端口
     * @return 结果
     */
    public boolean playSound(int port) {
        boolean ret = false;

        try {
            Class<?>[] argsClass = new Class[1];
            argsClass[0] = int.class;
            Method action = playerClass.getMethod("playSound", argsClass);
            // In the view, a false result here does not undo playback; it is only logged.
            ret = (Boolean) action.invoke(getPlayerInstance(), port);
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "playSound NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "playSound IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "playSound InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 关闭声音
     * @return 结果
     */
    public boolean stopSound() {
        boolean ret = false;
        try {
            // Unlike the other wrappers, no port is passed, so the method is looked up with no
            // parameter types.
            Method action = playerClass.getMethod("stopSound");
            ret = (Boolean) action.invoke(getPlayerInstance());
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(tag, "stopSound NoSuchMethodException = " + noSuchMethodException);
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(tag, "stopSound IllegalAccessException = " + illegalAccessException);
            illegalAccessException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            Logger.error(tag, "stopSound InvocationTargetException = " + invocationTargetException);
            invocationTargetException.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取图片尺寸
     * @param port 端口
     * @return [w,h]
     */
    public int[] getPictureSize(int port) {
        // Without the holder class the size cannot be read, so null is returned at once.
        if(mpIntegerClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; otherwise
                // InstantiationException or IllegalAccessException leads to null.
                Object nWidth = mpIntegerClass.newInstance();
                Object nHeight = mpIntegerClass.newInstance();

                Class<?>[] argsClass = new Class[3];
                argsClass[0] = int.class;
                argsClass[1] = mpIntegerClass;
                argsClass[2] = mpIntegerClass;
                // Looked up as getPictureSize(int, holder, holder), matching the two holder
                // objects passed.
                Method action = playerClass.getMethod("getPictureSize", argsClass);
                // The player writes the width and height into the two holders rather than
                // returning them; its Boolean result only reports success.
                Boolean nRet = (Boolean) action.invoke(getPlayerInstance(), port, nWidth, nHeight);
                // False means the holders carry nothing usable, so null is returned and videoSize
                // keeps its old value.
                if(nRet == false) {
                    Logger.error(tag, "getSize return false");
                    return null;
                }

                // The int in each holder is read from its declared field named value and unboxed;
                // for example, holders of 1920 and 1080 give {1920, 1080}.
                Field valueField = mpIntegerClass.getDeclaredField("value");
                int w = (Integer)valueField.get(nWidth);
                int h = (Integer)valueField.get(nHeight);

                Logger.info(tag, "getSize width = " + w);
                Logger.info(tag, "getSize height = " + h);
                // A fresh array is made each time, so an array returned earlier is not changed by
                // later calls.
                this.videoSize = new int[2];
                this.videoSize[0] = w;
                this.videoSize[1] = h;
            } catch (NoSuchMethodException noSuchMethodException) {
                Logger.error(tag, "getSize NoSuchMethodException = " + noSuchMethodException);
                noSuchMethodException.printStackTrace();
                return null;
            } catch (InstantiationException instantiationException) {
                Logger.error(tag, "getSize InstantiationException = " + instantiationException);
                instantiationException.printStackTrace();
                return null;
            } catch (IllegalAccessException illegalAccessException) {
                Logger.error(tag, "getSize IllegalAccessException = " + illegalAccessException);
                illegalAccessException.printStackTrace();
                return null;
            } catch (InvocationTargetException invocationTargetException) {
                Logger.error(tag, "getSize InvocationTargetException = " + invocationTargetException);
                invocationTargetException.printStackTrace();
                return null;
            } catch(NoSuchFieldException e) {
                Logger.error(tag, "getSize NoSuchFieldException = " + e);
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        // Reached only on success, and returns the array just filled.
        return this.videoSize;
    }

}
