package com.midenor.data;

//数据来源
public enum DataSourceEnum {
    SDCard,             //外部存储（应用外部文件目录）
    PrivateDirectory,   //应用私有目录
    Asserts             //安装包内的assets
}
