package com.torsaren.player;

//设置一个与该模块匹配的R类
public final class R {

    private R() {
    }
}
