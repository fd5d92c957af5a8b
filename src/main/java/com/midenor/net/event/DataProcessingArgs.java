/*
 * Event object reporting transfer progress as a package count and the zero-based index of the
 * current package.
 */
package com.midenor.net.event;

import java.util.EventObject;

//数据传递进行中事件的对象类
public class DataProcessingArgs extends EventObject {
    //已传输的包数
    public int PackageSum = 0;
    //当前包的序号，收发方都从0开始计算
    public int CurrentPackageIndex = 0;

    //父构造函数
    public DataProcessingArgs(Object source) {
        // With this constructor both counters stay at 0.
        super(source);
    }
    //重构父构造函数
    public DataProcessingArgs(Object source,int packageSum,int currentPackageIndex) {
        super(source);
        PackageSum = packageSum;
        CurrentPackageIndex = currentPackageIndex;
    }
}
