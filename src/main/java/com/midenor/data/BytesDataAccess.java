package com.midenor.data;

import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

//按相对路径读写字节数据：assets只读，私有目录与外部文件目录可读写
public class BytesDataAccess implements IDataAccess {

    public DataSourceEnum DataSource = DataSourceEnum.PrivateDirectory;
    public Resources MyResources = null;
    public ContextWrapper MyContextWrapper = null;

    public BytesDataAccess() {
    }

    public BytesDataAccess(Resources resources, ContextWrapper contextWrapper, DataSourceEnum dataSource) {
        MyResources = resources;
        MyContextWrapper = contextWrapper;
        DataSource = dataSource;
    }

    //相对路径对应的文件，assets或目录不可用时为null
    private File GetFile(String key) {
        if (MyContextWrapper == null) {
            return null;
        }
        File root = DataSource == DataSourceEnum.SDCard ? MyContextWrapper.getExternalFilesDir(null)
                : DataSource == DataSourceEnum.PrivateDirectory ? MyContextWrapper.getFilesDir() : null;
        return root == null ? null : new File(root, key);
    }

    @Override
    public byte[] GetData(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        InputStream in = null;
        try {
            if (DataSource == DataSourceEnum.Asserts) {
                in = MyResources != null ? MyResources.getAssets().open(key) : MyContextWrapper.getAssets().open(key);
            } else {
                File file = GetFile(key);
                if (file == null || !file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception ee) {
            return null;
        } finally {
            try { if (in != null) in.close(); } catch (Exception ee) {}
        }
    }

    @Override
    public void SaveData(String key, byte[] data) {
        File file = (key == null || key.isEmpty() || data == null) ? null : GetFile(key);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception ee) {
        }
    }
}
