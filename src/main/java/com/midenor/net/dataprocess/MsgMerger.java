/*
 * Reassembles one message that arrived split into chunks of equal size, where only the last chunk
 * may be shorter. Prepare sizes the target array and the receipt bitmap for one message ID.
 * MergeCutMsg copies each chunk whose ID, index and length fit into its slot at index times chunk
 * size, and marks that chunk in the bitmap. IsFinished asks DataProcess whether the bitmap covers
 * every chunk. Reset and Close clear all state, and a successful Prepare clears it before setting
 * up, so one instance merges one message at a time. Callers can read the public IsUsing and
 * CurrentCutIndex fields.
 */
package com.midenor.net.dataprocess;

import com.midenor.net.message.CutMsg;
import com.midenor.net.message.NetMessageTypeEnum;

/**
 * 分包消息合并器
 */
public class MsgMerger
{
    /*
     合并后的消息临时存储
     */
    private byte[] _msgContent = null;

    /*
     当前分包消息的ID
     */
    private long _cutMsgId = -1;

    /*
     合并后的消息字节数
     */
    private int _sourceTotalBytes = 0;

    /*
     每个分包消息长度（除了最后一个消息外，其它消息的长度相同）
     */
    private int _oneCutSize = 0;

    /*
     分包数量
     */
    private int _cutSum = 0;

    /*
     接收片位图
     */
    private byte[] _bitMap = null;

    /*
     当前分包合并器的使用状态
     */
    public boolean IsUsing = false;

    /*
     最新接收到的分包序号
     */
    public int CurrentCutIndex = 0;


    /**
     * 获取合并后的消息存储
     * @return 合并后的消息存储
     */
    public byte[] MsgContent()
    {
        return _msgContent;
    }

    /**
     * 获取分包消息的ID
     * @return 分包消息的ID
     */
    public long CutMsgId()
    {
        return _cutMsgId;
    }

    /**
     * 获取合并后的消息字节数
     * @return 合并后的消息字节数
     */
    public int SourceTotalBytes()
    {
        return _sourceTotalBytes;
    }

    /**
     * 获取每个分包消息长度（除了最后一个消息外，其它消息的长度相同）
     * @return 每个分包消息长度（除了最后一个消息外，其它消息的长度相同）
     */
    public int OneCutSize()
    {
        return _oneCutSize;
    }

    /**
     * 获取分包数量
     * @return 分包数量
     */
    public int CutSum()
    {
        return _cutSum;
    }

    /**
     * 返回分包消息包装的消息类型
     * @return 分包消息包装的消息类型
     */
    public NetMessageTypeEnum WrappedMsgType()
    {
        // Until chunk 0 is merged, byte 0 still holds the zero the array was created with. The
        // result therefore names the wrapped type only after the first chunk arrives. If no enum
        // value matches the first byte, the result is Unknow.
        if(_msgContent==null)
        {
            return NetMessageTypeEnum.Unknow;
        }

        NetMessageTypeEnum[] allTypes=NetMessageTypeEnum.values();
        for (NetMessageTypeEnum nmte:allTypes)
        {
            if(nmte.GetValue()==_msgContent[0])
            {
                return nmte;
            }
        }
        return NetMessageTypeEnum.Unknow;
    }

    /**
     * 获取分片接收位图
     * @return 分片接收位图
     */
    public byte[] BitMap()
    {
        return _bitMap;
    }

    /**
     * 初始化内部参数
     * @param cutMsgId 分包消息的ID
     * @param oneCutSize 每个分包消息长度（除了最后一个消息外，其它消息的长度相同）
     * @param sourceTotalBytes 合并后的消息字节数
     * @return TRUE，分包合并成功；FALSE，分包合并失败
     * 如果入口参数异常，分包合并失败
     */
    public boolean Prepare(long cutMsgId, int oneCutSize, int sourceTotalBytes){
        // When this check fails, InitParamaters has not run yet, so any merge already in progress
        // stays as it was.
        if(sourceTotalBytes<=0 || oneCutSize<=0)
        {
            return false;
        }

        try {
            //重置参数
            InitParamaters();

            _msgContent = new byte[sourceTotalBytes];
            IsUsing = true;

            _cutMsgId = cutMsgId;
            _sourceTotalBytes = sourceTotalBytes;
            _oneCutSize = oneCutSize;

            // _cutSum bounds the valid chunk indexes in MergeCutMsg and sets how many bits the
            // bitmap below must hold.
            _cutSum = DataProcess.GetPackageSum(sourceTotalBytes,oneCutSize);

            _bitMap = new byte[DataProcess.GetBitMapLength(_cutSum)];

            return true;
        }
        catch (Exception ex)
        {return false;}
    }

    /**
     * 合并分包消息
     * @param msg 新到的分包消息
     * @return TURE，合并分包消息成功；FALSE，合并分包消息失败
     * 如果入口参数异常，合并分包消息失败
     */
    public boolean MergeCutMsg(CutMsg msg)
    {
        if(msg==null || msg.Data==null)
        {
            return false;
        }

        // Chunks of any other message are refused. After a reset the ID is -1 but _cutSum is 0, so
        // even a matching ID fails the index check below.
        if(msg.MsgId!=_cutMsgId)
        {
            //和当前处理的消息无关
            return false;
        }

        if(msg.PackageIndex>=0 && msg.PackageIndex<_cutSum)
        {
            if(_msgContent==null)
            {
                return false;
            }

            // The chunk must be exactly the size DataProcess gives for this index, so a short or
            // long chunk never writes outside its own slot.
            int realSize = DataProcess.GetCurrentPackageSize(_sourceTotalBytes,_oneCutSize,_cutSum,msg.PackageIndex);
            if(msg.Data.length!=realSize)
            {
                return false;
            }

            // With a chunk size of 1024, chunk 3 lands at offset 3072. A repeated chunk only
            // rewrites the same slot and sets the same bit again.
            System.arraycopy(msg.Data ,0,_msgContent,msg.PackageIndex*_oneCutSize,msg.Data.length);
            SetBitMap(msg.PackageIndex,true);
            this.CurrentCutIndex = msg.PackageIndex;
            return true;
        }
        return false;
    }

    /**
     * 检查合并分包，是否全部接收完成
     * @return TRUE，已完成；FALSE，未完成
     * 如果入口参数异常，返回FALSE
     */
    public boolean IsFinished()
    {
        // Completion is judged from the bitmap alone; the chunk contents are not checked.
        return DataProcess.IsFinished(_cutSum,_bitMap);
    }

    /**
     * 重置分片接收
     */
    public void Reset()
    {
        // Reset and Close do the same thing: they drop the buffer and bitmap, set the ID back to
        // -1 and clear IsUsing.
        InitParamaters();
    }

    /**
     * 关闭分片接收
     */
    public void Close()
    {
        InitParamaters();
    }

    /**
     * 初始化内部参数
     */
    private void InitParamaters(){
        _msgContent = null;
        _cutMsgId = -1;
        _sourceTotalBytes = 0;
        _oneCutSize = 0;
        _cutSum = 0;
        this.CurrentCutIndex = 0;

        _bitMap = null;
        IsUsing = false;
    }

    /**
     * 组装分包
     * @param cutIndex 分包序号
     * @param cutData 分包数据
     * @param offset 分包数据的起始点
     * @param cutSize 分包数据的长度
     * 如果入口参数异常，组装分包失败，返回FALSE；否则，返回TRUE
     */
    private boolean FillCutData(int cutIndex,byte[] cutData,int offset,int cutSize){
        // This applies the same placement and size rules as MergeCutMsg but reads from a slice of
        // a larger array, and it does not mark the bitmap.
        if(_msgContent==null || _sourceTotalBytes<=0 || _oneCutSize<=0)
        {
            return false;
        }

        if(cutIndex<0 || cutIndex>=_cutSum)
        {
            return false;
        }

        if(cutData==null)
        {
            return false;
        }

        // With cutData of length 100 and offset 10, cutSize may be from 1 to 90.
        if(offset<0 || offset>=cutData.length ||
                cutSize<=0 || cutSize>cutData.length-offset)
        {
            return false;
        }

        int _realSize = DataProcess.GetCurrentPackageSize(_sourceTotalBytes,_oneCutSize,_cutSum,cutIndex);
        if(cutSize!=_realSize)
        {
            return false;
        }

        System.arraycopy(cutData,offset,_msgContent,cutIndex*_oneCutSize,cutSize);

        return true;
    }

    /**
     * 记录片接收情况
     * @param cutIndex 片序号
     * @param received 是否接收
     * 如果入口参数异常，记录片接收情况失败，返回FALSE；否则，返回TRUE
     */
    private boolean SetBitMap(int cutIndex,boolean received)
    {
        // Every bitmap read and write goes through DataProcess helpers that work on the current
        // _bitMap.
        return DataProcess.SetBitMap(cutIndex,received,_bitMap);
    }

    /**
     * 获取片接收情况
     * @param cutIndex 片序号
     * @return TRUE，已接收；FALSE，未接收；
     * 如果入口参数异常，获取片接收情况失败，返回FALSE
     */
    private boolean GetBitMap(int cutIndex)
    {
        return DataProcess.GetBitMap(cutIndex,_bitMap);
    }

    /**
     * 获取未接收完成的片序号
     * @return 未接收完成的片序号
     */
    private int[] GetFailedCutIndexes()
    {
        // The list comes from DataProcess comparing the bitmap against _cutSum.
        return DataProcess.GetFailedCutIndexes(_cutSum,_bitMap);
    }
}
