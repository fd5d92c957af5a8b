/*
 * Declares building an object from a key and saving an object under a key.
 */
package com.midenor.classfactory;

//类工厂接口
public interface IClassFactory {
    Object Build(Object key);
    Boolean Save(Object key, Object obj);
}
