package com.pelrelia.libs;

/**
 * Callers receive these states as ordinal() values, so reordering or inserting constants changes
 * the integers listeners see.
 */
public enum ProxyState {
    // 未连接
    DISCONNECTED,
    // 连接中
    CONNECTING,
    // 已连接
    CONNECTED,
    // 断开中
    DISCONNECTING,
    // 无效状态
    INVALID,
}
