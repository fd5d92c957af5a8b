/*
 * Reassembles cuts into one output, either buffered in a ByteArrayOutputStream and written to a
 * file on Flush, or written straight to a FileOutputStream opened for appending. Prepare sets the
 * sizes and cut count, allocates a bitmap with one bit per cut and marks every cut before the
 * start index as done. FillCutData writes a cut to the current output but leaves the bitmap alone;
 * SetBitMap marks cuts, and IsFinished and GetFailedCutIndexes read those marks. Flush moves
 * cached bytes to the file and closes the file stream.
 */
package com.midenor.net.dataprocess;

import com.midenor.net.message.ResourceTypeEnum;
import com.midenor.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/// <summary>
/// 对分割内流进行合流
/// 使用前，首先Prepare，对是否用完由使用者控制，由IsUsing反映
/// </summary>
public class DataMerger
{
    private FileOutputStream _desStream = null; //目标流
    /**
     * The stream FillCutData writes to: the memory cache or the file stream, chosen by the path
     * Prepare.
     */
    private OutputStream _midStream = null;
    private ByteArrayOutputStream _memCache = null; //内存缓存
    private String _desPath = ""; //目标文件路径

    private long _resourceId = -1; //资源ID
    private String _resourceName = ""; //资源名称
    private int _sourceTotalBytes = 0; //源总字节数
    private int _oneCutSize = 0; //一份的分割长度
    private int _cutSum = 0; //最终被分割的总次数
    /**
     * Bit set means the cut is marked done; cut 0 is the high bit (0x80) of byte 0.
     */
    private byte[] _bitMap = null; // by bit 记录每个分割是否被正确合并
    private ResourceTypeEnum _resourceType = ResourceTypeEnum.Unknown;//资源类型
    private int _currentStreamPos = 0; //当前在分割目标流中的偏移量
    private boolean _appendOnFlush = false; // true when Prepare started after earlier cuts

    public OutputStream DestionStream()
    {
        return _desStream;
    }

    public long ResourceId()
    {
        return _resourceId;
    }

    public String ResourceName()
    {
        return _resourceName;
    }

    public int SourceTotalBytes()
    {
        return _sourceTotalBytes;
    }

    public int OneCutSize()
    {
        return _oneCutSize;
    }

    public int CutSum()
    {
        return _cutSum;
    }

    public ResourceTypeEnum ResourceType()
    {
        return _resourceType;
    }

    public void ResourceType(ResourceTypeEnum value)
    {
        _resourceType = value;
    }

    public byte[] BitMap()
    {
        return _bitMap;
    }
    /**
     * Chooses the mode in the path Prepare and is read again by Flush, so it must keep one value
     * for a whole transfer.
     */
    public boolean UseMemoryCache = true; //是否使用内存缓存
    public boolean IsUsing = false; //是否在使用中
    public int CurrentCutIndex = 0; //当前合并的序号

    //准备合并的资源
    public boolean Prepare(String desFilePath,
        long resourceId, String resourceName, int oneCutSize, int sourceTotalBytes,
        ResourceTypeEnum resourceType, int startCurrentCutIndex)
    {
        // InitParamaters(true) closes any open file stream and clears state before the path is
        // checked, so even a rejected path leaves the merger reset.
        this.InitParamaters(true);

        if(desFilePath==null || desFilePath.isEmpty())
        {
        	return false;
        }

        try
        {
            if (this.UseMemoryCache)
            {
                this._desPath = desFilePath;
                // The cache object is reused across transfers and emptied rather than reallocated.
                if (this._memCache != null)
                {
                    this._memCache.flush();
                    this._memCache.reset();
                }
                else
                {
                    this._memCache = new ByteArrayOutputStream();
                }

                this._midStream = this._memCache;
            }
            else
            {
                Tools.CreateFile(desFilePath);

                //关闭已打开的目标流
                if (this._desStream != null)
                {
                    this._desStream.close();
                    this._desStream = null;
                }

                // Append mode keeps bytes already in the file, so new cuts follow them.
                this._desStream = new FileOutputStream(desFilePath,true);
                this._midStream = this._desStream;
            }

            // The result of the inner Prepare is passed on.
            return this.Prepare(this._midStream, resourceId, resourceName, oneCutSize,
                sourceTotalBytes, resourceType, startCurrentCutIndex);
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    //准备合并的目标流
    public boolean Prepare(OutputStream desStream,
        long resourceId, String resourceName, int oneCutSize, int totalBytes,
        ResourceTypeEnum resourceType, int startCutIndex)
    {
        if (desStream == null)
        {
        	return false;
        }

        // Unlike DataCutter, a zero total is refused here.
        if (oneCutSize <= 0 || totalBytes <= 0)
        {
        	return false;
        }

        // false keeps the file stream the path overload has just opened, while the memory cache is
        // still emptied.
        this.InitParamaters(false);
        this.IsUsing = true;

        this._resourceId = resourceId;
        this._resourceName = resourceName;
        this._sourceTotalBytes = totalBytes;
        this._oneCutSize = oneCutSize;
        this._resourceType = resourceType;
        this._cutSum = DataProcess.GetPackageSum(totalBytes, oneCutSize);

        // e.g. 20 cuts need 3 bytes, leaving the last 4 bits of the final byte unused.
        int bitMapBytesLength = DataProcess.GetBitMapLength(this._cutSum);
        this._bitMap = new byte[bitMapBytesLength];

        // e.g. start 5 at 1000 per cut gives a position of 5000.
        this._currentStreamPos = this._oneCutSize * startCutIndex;
        this.CurrentCutIndex = startCutIndex;
        this._appendOnFlush = startCutIndex > 0;
        // A negative start is clamped to 0 for CurrentCutIndex, and the loop below then marks no
        // cuts.
        if (startCutIndex < 0)
        {
            this.CurrentCutIndex = 0;
        }

        // Cuts before the start count as already merged, so a resumed transfer only reports the
        // later ones as missing.
        for (int i = 0; i < startCutIndex; i++)
        {
            this.SetBitMap(i, true);
        }

        return true;
    }

    //将一个分割好的包合并入目标流
    public boolean FillCutData(int cutIndex, byte[] oneCutData, int startIndex, int length)
    {
        // Rejects an unprepared merger, an index outside 0 to _cutSum - 1, a bad range, and a
        // length other than the expected cut size, e.g. anything but 500 for the last of 2500
        // bytes at 1000 per cut.
        if (this._midStream == null)
        {
        	return false;
        }
        
        if (this._sourceTotalBytes <= 0)
        {
        	return false;
        }
        
        if (this._oneCutSize <= 0)
        {
        	return false;
        }
        
        if (!(cutIndex >= 0) || !(cutIndex < this._cutSum))
        {
        	return false;
        }
        
        if (oneCutData == null)
        {
        	return false;
        }

        if (!(startIndex >= 0) || !(startIndex < oneCutData.length))
        {
        	return false;
        }

        // A range running past the end of oneCutData passes these checks but makes write throw,
        // which returns false.
        if (!(length > 0) || !(length <= oneCutData.length))
        {
        	return false;
        }

        if (length != DataProcess.GetCurrentPackageSize(this._sourceTotalBytes, this._oneCutSize, this._cutSum, cutIndex))
        {
        	return false;
        }

        try
        {
            this._currentStreamPos = cutIndex * this._oneCutSize;
            // Bytes are appended in call order, not placed at cutIndex's offset, so cuts must be
            // filled in index order for the output to match the source.
            this._midStream.write(oneCutData, startIndex, length);

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * An out-of-range index or a missing bitmap returns false and changes nothing.
     */
    public boolean SetBitMap(int cutIndex, boolean value)
    {
        return DataProcess.SetBitMap(cutIndex, value, this._bitMap);
    }

    public boolean GetBitMap(int cutIndex)
    {
        return DataProcess.GetBitMap(cutIndex, this._bitMap);
    }

    // 根据bitmap标识判断是否是合并完成
    public boolean IsFinished()
    {
        // False before Prepare, because the bitmap is then null.
        return DataProcess.IsFinished(this._cutSum, this._bitMap);
    }

    // 根据bitmap标识获取未成功的分割包序列号
    public int[] GetFailedCutIndexes()
    {
        // Null both when every cut is marked and before Prepare.
        return DataProcess.GetFailedCutIndexes(this._cutSum, this._bitMap);
    }

    /**
     * With the memory cache, the whole cache replaces the file at _desPath, or is appended to it when
     * Prepare started after earlier cuts, and is then emptied. In
     * either mode the file stream is closed and dropped. Returns false when opening or writing
     * the file fails.
     */
    public boolean Flush()
    {
        try
        {
            if (this.UseMemoryCache)
            {
            	Tools.CreateFile(this._desPath);
                // Overwritten for a fresh transfer, extended when earlier cuts are already in the file.
                this._desStream = new FileOutputStream(this._desPath, this._appendOnFlush);
            	
                this._memCache.writeTo(this._desStream);
                // Later flushes of this transfer add the cuts cached since this one.
                this._appendOnFlush = true;

                // Emptying the cache keeps the next Flush from writing these bytes again.
                this._memCache.flush();
                this._memCache.reset();

                this._desStream.flush();
            }

            // In file mode this closes the stream Prepare opened, so FillCutData calls after it
            // fail until Prepare runs again.
            if (this._desStream != null)
            {
                this._desStream.flush();
                this._desStream.close();
            }

            this._desStream = null;
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    

    /**
     * Closes any file stream and clears the transfer state, keeping the cache object and _desPath.
     */
    public void Reset()
    {
        this.InitParamaters(true);
    }

    /**
     * closeDesStream false lets the inner Prepare keep a freshly opened file stream; an exception
     * from close skips the remaining field resets.
     */
    private void InitParamaters(boolean closeDesStream)
    {
        try
        {
            if (closeDesStream)
            {
                //处理目标流
                if (this._desStream != null)
                {
                    this._desStream.close();
                }

                this._desStream = null;
            }

            if (this._memCache != null)
            {
                this._memCache.reset();
            }

            this._resourceId = -1;
            this._resourceName = "";
            this._sourceTotalBytes = 0;
            this._oneCutSize = 0;
            this._cutSum = 0;
            this.CurrentCutIndex = 0;
            this._bitMap = null;
            this._resourceType = ResourceTypeEnum.Unknown;
            this.IsUsing = false;
            this._currentStreamPos = 0;
        }
        catch (Exception ex)
        {
        }
    }
}
