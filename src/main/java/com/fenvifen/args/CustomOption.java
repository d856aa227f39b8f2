/*
 * Declares command-line switches for args4j: each annotated field receives the value given after
 * its switch name, and any words that match no switch are collected into arguments.
 */
package com.fenvifen.args;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.Option;

public class CustomOption {

    // 输出帮助信息
    public static final String HELP = "-help";

    // 使用原生界面
    public static final String LOCAL = "-local";

    // 加载url
    public static final String START = "-start";

    public static final String SET_MODE = "setmode";

    public static final String CLEAR = "clear";


    public static final String URL = "-url";


    /**
     * Lists only the two switches that carry a URL, URL and START; HELP and LOCAL are not in it.
     */
    public static final String[] OPTIONS = new String[]{
            URL,//加载url
            START,//加载url
    };


    @Option(name = HELP, usage = "输出帮助信息")
    public String help;

    @Option(name = LOCAL, usage = "启动app后 使用原生界面")
    public String local;

    @Option(name = START, usage = "启动app时加载url")
    public String start;


    @Option(name = URL, usage = "原生界面登录后加载Url")
    public String url;


    @Argument
    public List<String> arguments = new ArrayList<String>();
}
