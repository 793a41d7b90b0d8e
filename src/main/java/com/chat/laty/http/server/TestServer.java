package com.chat.laty.http.server;

/**
 * 测试环境：与正式环境读同一个服务器地址设置
 */
public final class TestServer extends ReleaseServer {
}
