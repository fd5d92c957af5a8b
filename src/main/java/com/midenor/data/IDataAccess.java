package com.midenor.data;

//字节数据访问接口
public interface IDataAccess {
    //读取数据，不存在时返回null
    byte[] GetData(String key);

    //保存数据
    void SaveData(String key, byte[] data);
}
