/*
 * Callback contract of seven methods, each taking one EventMessage, so an implementer must handle
 * every message category even if it ignores most; nothing here orders or links the calls.
 */
package com.fenvifen.avconsdk.listener;

import com.fenvifen.items.EventMessage;

public interface EventListener {
        public  void onDevMsg(EventMessage message);
        public  void onSysMsg(EventMessage message);
        public  void onMonMsg(EventMessage message);
        public  void onChatMsg(EventMessage message);
        public  void onMmsMsg(EventMessage message);
        public  void onLoginMsg(EventMessage message);
        public  void onNetStatus(EventMessage message);

}
