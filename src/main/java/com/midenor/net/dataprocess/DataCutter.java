/*
 * Splits a file, byte array or stream into fixed-size cuts and reads any single cut on demand. A
 * Prepare overload loads the source, first closing any earlier stream, and computes the cut count
 * with DataProcess.GetPackageSum; GetCutData or FillCutData then read one cut's bytes, tracking
 * the stream position so a forward read skips only the gap since the last read. IsUsing marks a
 * prepared cutter, and Reset closes the stream and clears everything. CurrentCutIndex and
 * FailedCutIndexArray are public state for callers that this class only clears.
 */
package com.midenor.net.dataprocess;

import com.midenor.net.message.ResourceTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/// <summary>
/// 针对输入流进行分割
/// 使用前，首先Prepare，对是否用完由使用者控制，由IsUsing反映
/// </summary>
public class DataCutter
{
    private InputStream _sourceStream = null; //源流
    private long _resourceId = -1;  //资源ID
    private String _resourceName = ""; //资源名称
    private int _sourceTotalBytes = 0; //源总字节数
    private int _oneCutSize = 0;  //一份的分割长度
    /**
     * Byte offset just past the last read; GetCutData and FillCutData subtract it from the cut's
     * start to get the skip distance.
     */
    private int _currentStreamPos = 0; //当前在分割源流中的偏移量
    /**
     * Number of cuts, e.g. 2500 bytes at 1000 per cut gives 3.
     */
    private int _cutSum = 0; //最终被分割的总次数
    private ResourceTypeEnum _resourceType = ResourceTypeEnum.Unknown;//资源类型

    public InputStream SourceStream()
    {
        return this._sourceStream;
    }

    public long ResourceId()
    {
        return this._resourceId;
    }

    public String ResourceName()
    {
        return this._resourceName;
    }

    public int SourceTotalBytes()
    {
        return this._sourceTotalBytes;
    }

    public int OneCutSize()
    {
        return this._oneCutSize;
    }

    public int CutSum()
    {
        return this._cutSum;
    }

    public ResourceTypeEnum ResourceType()
    {
        return this._resourceType;
    }

    public void ResourceType(ResourceTypeEnum value)
    {
        this._resourceType = value;
    }

    /**
     * Set true by a successful Prepare and false by Reset; callers read it to know whether the
     * cutter is in use.
     */
    public boolean IsUsing = false; //是否在使用中
    public int CurrentCutIndex = 0; //当前分割的序号

    /**
     * This class never fills it, only sets it back to null in Prepare and Reset.
     */
    public int[] FailedCutIndexArray = null;

   
    //准备分割的资源
    
    public boolean Prepare(String filePath, long resourceId,
                              String resourceName, int oneCutSize,
                              ResourceTypeEnum resourceType)
    {
        // A missing file returns false without touching the current state.
        File file = new File(filePath);
        if (!file.exists())
        {
        	return false;
        }

        try
        {
        	// On success the cutter owns this stream, and the next Prepare or Reset closes it.
        	InputStream sourceStream = new FileInputStream(file);
            return this.Prepare(sourceStream, (int)file.length(), resourceId, resourceName, oneCutSize, resourceType);
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    //准备分割的资源
    
    public boolean Prepare(byte[] sourceData, long resourceId,
                               String resourceName, int oneCutSize,
                               ResourceTypeEnum resourceType)
    {
        // The array is wrapped by ByteArrayInputStream rather than copied, so later changes to it
        // show up in the cuts.
        if (sourceData == null)
        {
        	return false;
        }

        try
        {
            return this.Prepare(new ByteArrayInputStream(sourceData),
                    sourceData.length, resourceId, resourceName, oneCutSize, resourceType);
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    //准备分割的源流
    
    public boolean Prepare(InputStream sourceStream, int totalBytes,
                               long resourceId, String resourceName,
                               int oneCutSize, ResourceTypeEnum resourceType)
    {
        // Both checks run before InitParamaters, so a rejected call leaves an earlier prepared
        // source in place.
        if (sourceStream == null)
        {
        	return false;
        }
        
        if (oneCutSize <= 0)
        {
        	return false;
        }
        
        // Closes any previous source stream and clears every field, IsUsing included, before the
        // new values are set.
        this.InitParamaters();

        this.IsUsing = true;

        this._sourceStream = sourceStream;
        this._resourceId = resourceId;
        this._resourceName = resourceName;
        this._sourceTotalBytes = totalBytes;
        this._oneCutSize = oneCutSize;
        // e.g. 2500 bytes at 1000 per cut gives 3 cuts; a total of 0 gives 0 cuts, so every later
        // cut read is rejected.
        this._cutSum = DataProcess.GetPackageSum(totalBytes, oneCutSize);
        this._resourceType = resourceType;
        return true;
    }

    //获取指定分割序号内的分割内容
    public byte[] GetCutData(int cutIndex)
    {
        // An unprepared cutter or an index outside 0 to _cutSum - 1 yields null rather than an
        // exception.
        if (this._sourceStream == null)
        {
        	return null;
        }
        
        if (this._sourceTotalBytes <= 0)
        {
        	return null;
        }
        
        if (this._oneCutSize <= 0)
        {
        	return null;
        }
        
        if (!(cutIndex >= 0) || !(cutIndex < this._cutSum))
        {
        	return null;
        }

        //如有请注意是否是最后一个分割，如果是，则大小应改为实际大小
        int onePackageSize = DataProcess.GetCurrentPackageSize(this._sourceTotalBytes, this._oneCutSize, this._cutSum, cutIndex);
        // For 2500 bytes at 1000 per cut, cuts 0 and 1 get 1000-byte arrays and cut 2 gets 500.
        byte[] reVal = new byte[onePackageSize];

        try
        {
            // Byte offset of the cut, e.g. index 2 with size 1000 starts at byte 2000. skip moves on
            // from where the last read ended, so only the distance from there is skipped. An earlier
            // cut goes back to the start first where the stream allows it (a byte array does, and
            // a file stream skips backwards).
            this.RewindForCut(cutIndex);
            this._sourceStream.skip(cutIndex * this._oneCutSize - this._currentStreamPos);
            // The position is set from the count read returns, so the next call's skip distance
            // starts from where this read stopped.
            this._currentStreamPos = cutIndex * this._oneCutSize + this._sourceStream.read(reVal, 0, onePackageSize);
            return reVal;
        }
        catch (Exception ex)
        {
            // I/O errors become a null result.
            return null;
        }
    }

    //获取指定分割序号内的分割内容
    public boolean FillCutData(int cutIndex, byte[] dataContent, int offset)
    {
        // Same checks as GetCutData plus a non-negative offset; on success the cut's bytes are
        // copied into dataContent starting at offset.
        if (this._sourceStream == null)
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

        if (offset < 0)
        {
        	return false;
        }

        //如有请注意是否是最后一个分割，如果是，则大小应改为实际大小
        int onePackageSize = DataProcess.GetCurrentPackageSize(this._sourceTotalBytes, this._oneCutSize, this._cutSum, cutIndex);
        // A zero size cannot come from a prepared cutter but is rejected before allocating.
        if (onePackageSize <= 0)
        {
        	return false;
        }

        byte[] reVal = new byte[onePackageSize];

        if (onePackageSize - offset < onePackageSize)
        {
        	return false;
        }

        try
        {
            // As in GetCutData, only the distance from the end of the last read is skipped.
            this.RewindForCut(cutIndex);
            this._sourceStream.skip(cutIndex * this._oneCutSize - this._currentStreamPos);
            this._currentStreamPos = cutIndex * this._oneCutSize + this._sourceStream.read(reVal, 0, onePackageSize);
            // A null dataContent, or one too short for offset plus the cut size, throws here, and
            // the catch turns that into false.
            System.arraycopy(reVal, 0, dataContent, offset, onePackageSize);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void Reset()
    {
        this.InitParamaters();
    }

    /**
     * Goes back to the stream's mark when the requested cut starts before the current position,
     * e.g. cut 0 after cut 1 left the position at 2000; for a fresh ByteArrayInputStream the mark
     * is the start.
     */
    private void RewindForCut(int cutIndex) throws java.io.IOException
    {
        if (cutIndex * this._oneCutSize < this._currentStreamPos && this._sourceStream.markSupported())
        {
            this._sourceStream.reset();
            this._currentStreamPos = 0;
        }
    }

    /**
     * Shared by Prepare and Reset: closes the owned stream, ignoring close errors, and returns
     * every field to its unprepared value.
     */
    private void InitParamaters()
    {
        //处理源流
        if (this._sourceStream != null)
        {
            try
            {
                this._sourceStream.close();
            }
            catch (Exception ex)
            {
            }
        }
        this._sourceStream = null;
        this._currentStreamPos = 0;
        this._resourceId = -1;
        this._resourceName = "";
        this._sourceTotalBytes = 0;
        this._oneCutSize = 0;
        this._cutSum = 0;
        this._resourceType = ResourceTypeEnum.Unknown;
        this.CurrentCutIndex = 0;
        this.FailedCutIndexArray = null;
        this.IsUsing = false;
    }
}
