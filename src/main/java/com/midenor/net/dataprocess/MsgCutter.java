/*
 * Splits one serialized message byte array into a list of CutMsg pieces of a fixed size. Prepare
 * stores the array by reference together with an id, cut size and wrapped type, and computes the
 * cut count; GetCutMsgs then builds one CutMsg per index, each carrying the shared header fields
 * and its own slice of bytes. WrappedMsgType reads the message type from the first content byte.
 * Reset and Close both drop the content and return to the unprepared state.
 */
package com.midenor.net.dataprocess;

import com.midenor.net.message.CutMsg;
import com.midenor.net.message.NetMessageTypeEnum;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 实体类对象分割至字节流
/// 使用前，首先Prepare，对是否用完由使用者控制，由IsUsing反映
/// </summary>
public class MsgCutter
{
    private byte[] _msgContent = null; //要分割的二进制内容
    private long _cutMsgId = -1;  //本次分割的对象ID
    private int _sourceTotalBytes = 0; //源总字节数
    private int _oneCutSize = 0;  //一份的分割长度
    private int _cutSum = 0; //最终被分割的总次数
    private int _id = 0;
    private NetMessageTypeEnum _wrapMsgType = NetMessageTypeEnum.Unknow;

    public byte[] MsgContent()
    {
        return this._msgContent;
    }

    public long CutMsgId()
    {
        return this._cutMsgId;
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

    /**
     * Compares the first content byte with each value's GetValue in values() order and returns the
     * first match, or Unknow when none matches or nothing is prepared; the wrapMsgType given to
     * Prepare is not consulted.
     */
    public NetMessageTypeEnum WrappedMsgType()
    {
        if (this._msgContent == null)
        {
            return NetMessageTypeEnum.Unknow;
        }

        NetMessageTypeEnum[] values = NetMessageTypeEnum.values();
        for (NetMessageTypeEnum value : values) {
            if (value.GetValue() == this._msgContent[0]) {
                return value;
            }
        }

        return NetMessageTypeEnum.Unknow;
    }

    public boolean IsUsing = false; //是否在使用中
    public int CurrentCutIndex = 0; //当前分割的序号

   
    //准备分割的实体类对象
    public boolean Prepare(byte[] sourceMsgContent,
                              long cutMsgId, int oneCutSize,
                               NetMessageTypeEnum wrapMsgType)
    {
        // Null or empty content and non-positive sizes fail before any state changes.
        if (sourceMsgContent == null || sourceMsgContent.length == 0)
        {
            return false;
        }

        if (oneCutSize <= 0)
        {
            return false;
        }

        try
        {
        	this.InitParamaters();

            // Kept by reference, so changing the caller's array afterwards changes the cuts.
            this._msgContent = sourceMsgContent;

            this.IsUsing = true;

            this._cutMsgId = cutMsgId;
            this._sourceTotalBytes = sourceMsgContent.length;
            this._oneCutSize = oneCutSize;
            // e.g. 2500 bytes at 1000 per cut gives 3.
            this._cutSum = DataProcess.GetPackageSum(this._sourceTotalBytes, oneCutSize);
            this._wrapMsgType = wrapMsgType;

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }


    //获取最终分割好的各个元实体类对象列表
    public List<CutMsg> GetCutMsgs()
    {
        // Stays null when nothing is prepared, since _cutSum is then 0; otherwise it holds one
        // entry per cut in index order.
        List<CutMsg>lstMsgs = null;
        for (int i = 0; i < this._cutSum; i++)
        {
            CutMsg oneMsg = new CutMsg();
            oneMsg.MsgId = this._cutMsgId;
            oneMsg.OnePackageSize = this._oneCutSize;
            oneMsg.PackageIndex = i;
            oneMsg.TotalBytes = this._sourceTotalBytes;
            oneMsg.WrapMsgType = this._wrapMsgType;
            // Each slice is a new array, e.g. for 2500 bytes at 1000 per cut indexes 0, 1 and 2
            // get 1000, 1000 and 500 bytes.
            oneMsg.Data = this.FillCutData(i, 0);

            if (lstMsgs == null)
            {
                lstMsgs = new ArrayList<CutMsg>();
            }
            lstMsgs.add(oneMsg);
        }

        return lstMsgs;
    }

    public void Reset()
    {
        this.InitParamaters();
    }

    public void Close()
    {
        this.InitParamaters();
    }

    private void InitParamaters()
    {
        this._msgContent = null;
        this._cutMsgId = -1;
        this._sourceTotalBytes = 0;
        this._oneCutSize = 0;
        this._cutSum = 0;
        this.CurrentCutIndex = 0;

        this.IsUsing = false;
        this._wrapMsgType = NetMessageTypeEnum.Unknow;
    }

    //获取指定分割序号内的分割内容
    private byte[] GetCutData(int cutIndex)
    {
        if (this._msgContent == null)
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
        
        if (!(cutIndex >= 0) && !(cutIndex < this._cutSum))
        {
        	return null;
        }

        //如有请注意是否是最后一个分割，如果是，则大小应改为实际大小
        int onePackageSize = 0;

        if (cutIndex == this._cutSum - 1)
        {
            //最后一块
            onePackageSize = this._sourceTotalBytes % this._oneCutSize;
        }
        else
        {
            onePackageSize = this._oneCutSize;
        }

        byte[] reVal = new byte[onePackageSize];
        // The slice starts at cutIndex * _oneCutSize, e.g. byte 2000 for index 2 at 1000 per cut.
        System.arraycopy(this._msgContent, cutIndex * this._oneCutSize, reVal, 0, onePackageSize);
        return reVal;

    }

    //获取指定分割序号内的分割内容
    private  byte[] FillCutData(int cutIndex, int startIndex)
    {
        if (this._msgContent == null)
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

        if (!(cutIndex >= 0) && !(cutIndex < this._cutSum))
        {
        	return null;
        }

        if (startIndex < 0)
        {
        	return null;
        }

        //如有请注意是否是最后一个分割，如果是，则大小应改为实际大小
        int onePackageSize = DataProcess.GetCurrentPackageSize(this._sourceTotalBytes, this._oneCutSize, this._cutSum, cutIndex);

        // The size comes from DataProcess, so after an even split the last cut gets the full size
        // too.
        if (onePackageSize <= 0)
        {
        	return null;
        }

        byte[] reVal = new byte[onePackageSize];

        if (onePackageSize - startIndex < onePackageSize)
        {
        	return null;
        }

        // The copy always begins at cutIndex * _oneCutSize, e.g. byte 2000 for index 2 at 1000 per
        // cut; startIndex only has to pass the checks above and does not move the copy.
        System.arraycopy(this._msgContent, cutIndex * this._oneCutSize, reVal, 0, onePackageSize);
        return reVal;
    }
}
