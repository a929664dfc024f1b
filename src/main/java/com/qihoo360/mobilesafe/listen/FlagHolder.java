package com.qihoo360.mobilesafe.listen;

/**
 * 空的标记接口
 */
public interface FlagHolder {
}
