/*
 * Keeps one process-wide manager that loads the ZWidget native library and passes Java widget
 * objects to native code by tag. The first call to the(context) checks for OpenGL ES 2.0 support,
 * then calls the native Start with the manager itself. The 4Jni methods expose the SDK level and
 * the GL flag, and set or clear the link flag. setJavaObject forwards an object only while that
 * flag is set, whereas removeJavaObject always forwards the tag.
 */
package org.zalrefen.jni;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.zalrefen.utils.ZLog;

/**
 * 用于管理一个全局事务
 */
public class ZWidgetMgr
{

  static 
  {
    // Runs once when the class is first loaded, so the native methods are bound before Start is
    // called.
    System.loadLibrary("ZWidget");
  }

  //SDK INT 初始化后就不变，所以在构造时就初始化
  private int mSdkVersion = 3;
  //标记是否已经初始化化
  private boolean mInited = false;
  //记录是否可以使用OPENGL2
  private boolean mUserGL2 = false;
  //记录是否已经绑定到jni
  private boolean mAttach2Jni = false;


  /**
   * 单例
   */
  private static class ZWidgetMgrHolder
  {
    /**
     * Created when the holder class is first used; class initialization runs once, so there is one
     * instance.
     */
    public static ZWidgetMgr gInstance = new ZWidgetMgr();
  }


  private ZWidgetMgr()
  {
    this.mSdkVersion = Build.VERSION.SDK_INT;
  }

  /**
   * 获得本对象的单例，同时记录下初始化的环境
   */
  public static ZWidgetMgr the(Context context)
  {
    // The context is used only on the first call; later calls ignore it.
    ZWidgetMgrHolder.gInstance.InitContext(context);
    return ZWidgetMgrHolder.gInstance;
  }


  /**
   * 用于记住环境
   */
  private void InitContext(Context context)
  {
    if (!mInited)
    {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
      // ones, so 0x20000 is 2.0, and 0x30000 (3.0) also passes.
      if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000)
      {
        mUserGL2 = true;
      }
      Start(this);
      mInited = true;
    }
  }


  /**
   * 设置jni Object
   */
  public void setJavaObject(Object obj,String tag)
  {
    synchronized (this)
    {
      // Objects offered before AttachMgr4Jni runs are dropped, not queued.
      if (mAttach2Jni)
      {
        ZLog.i("ZWidgetMgr", "setJavaObject() called with: " + "obj = [" + obj + "], tag = [" + tag + "]");
        AttachWidget2Jni(obj, tag);
      }
    }
  }


  /**
   * 移除Java Object
   */
  public void removeJavaObject(String tag)
  {
    synchronized (this)
    {
      ZLog.i("ZWidgetMgr", "removeJavaObject() called with: " + "tag = [" + tag + "]");
      // Unlike setJavaObject, this forwards even when mAttach2Jni is false.
      DetachWidget2Jni(tag);
    }
  }


  /**
   * 初始化
   */
  private static native void Start(Object obj);



  protected void AttachMgr4Jni()
  {
    //java manager 已经和jni 建立连接了
    synchronized (this)
    {
      mAttach2Jni = true;
    }
  }


  /**
   * 获得SDK的版本号
   */
  protected int GetSDKVersion4Jni()
  {
    //获得本机sdk版本号
    return this.mSdkVersion;
  }


  /**
   * 是否使用GL2.0
   */
  protected boolean GetUseGL4Jni()
  {
    //是否使用OpenGL ES 2.0
    return this.mUserGL2;
  }

  /**
   * 清除已绑定到jni的标志
   */
  protected void DetachMgr4Jni()
  {
    synchronized (this)
    {
      mAttach2Jni = false;
    }
  }


  /**
   * 将Java对象绑定到jni
   */
  protected native void AttachWidget2Jni(Object obj, String tag);


  /**
   * 拆除控件对象
   * @param tag 对像的标签
   */
  protected native void DetachWidget2Jni(String tag);


}
