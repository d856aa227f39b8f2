/*
 * Keeps a map from integer slots to classes looked up by name at runtime, so a caller registers a
 * class once and fetches it later by the same index.
 */
package com.torsaren.thirdparty;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyLoader {


  public final String tag="devlog_thirdpartyloader";

  private Map<String, Class<?>> classes;

  public ThirdPartyLoader() {
    classes =  new HashMap<String, Class<?>>();
  }

  public void registerClass(Context ctx,
      String name,
      int index)
  {
    try {
      classes.put(index+ "", ctx.getClass().forName(name));
    } catch (Exception e) {
    }
  }

  public Class<?> getRegisteredClass(int index){
    return classes.get(index+"");
  }
}
