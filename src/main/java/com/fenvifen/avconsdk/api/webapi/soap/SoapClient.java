/*
 * Holds two deprecated lookups, one for domain names and one for server info. Both have empty
 * bodies, so neither contacts the given address or ever invokes its callback.
 */
package com.fenvifen.avconsdk.api.webapi.soap;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.ServersInfo;

import java.util.List;

public class SoapClient {


    /**
     * 获取域名列表（已废弃，空实现）
     *
     * @deprecated getDomains
     */
    @Deprecated
    public void getDomains(String addr, String dn, boolean secure, Callback<List<String>> callback) {
    }


    /**
     * 获取服务器信息（已废弃，空实现）
     *
     * @deprecated getServers
     */
    @Deprecated
    public void getServers(final String addr, String dn, final Callback<ServersInfo> callback) {
    }


}
