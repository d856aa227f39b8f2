package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in (test only) for libZWidget behind org.zalrefen.jni.ZWidgetMgr: no library is loaded;
 * Start answers as the library does, by attaching the manager (AttachMgr4Jni). Widgets handed
 * over are accepted and not drawn.
 */
@Implements(org.zalrefen.jni.ZWidgetMgr.class)
public class ShadowZWidgetMgr {
  @Implementation protected static void __staticInitializer__() {}

  @Implementation
  protected static void Start(Object obj) {
    ReflectionHelpers.callInstanceMethod(obj, "AttachMgr4Jni");
  }

  @Implementation
  protected void AttachWidget2Jni(Object obj, String tag) {}

  @Implementation
  protected void DetachWidget2Jni(String tag) {}
}
