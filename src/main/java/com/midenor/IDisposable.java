/*
 * Declares a single Dispose method for objects that release what they hold.
 */
package com.midenor;

//可注销资源接口
public interface IDisposable {
    void Dispose();
}
