/*
 * Splits received bytes into complete frames and passes each frame to an IDataInQueue. A frame
 * starts with a header, carries a length and ends with a tail. AnalysisNetData sends input that
 * opens with the header straight to ProcData. Other input goes through ProcHeaderNotMatch, which
 * first puts in front of it the bytes left in the caller's ByteBuffer by earlier calls. ProcData
 * walks the frames one by one, queues each whole frame and stores a trailing partial frame in that
 * buffer for the next call. The ByteBuffer is the only state kept between calls, and paths that
 * treat data as invalid empty it.
 */
package com.midenor.net.dataprocess;

import com.midenor.net.IDataInQueue;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.tools.Tools;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 网络通讯数据分析
 * 提取完整的协议包
 */
public class NetDataAnalysis
{
    /**
     * 检查待解的网络通讯数据，是否和指定的包头匹配
     * @param data 待解的网络通讯数据
     * @param offset 找寻包头字节的起始点
     * @param header 要查找的包头
     * @return 如果待解的网络通讯数据，和指定的包头匹配，返回TURE；否则，返回FALSE；
     * 如果入口参数异常，返回FALSE
     */
    public static boolean IsHeaderMatch(byte[] data,int offset,byte[] header)
    {
        if(data==null || header==null)
        {
            return false;
        }

        return Tools.IsBytesMatch(data,offset,header);
    }

    /**
     * 检查待解的网络通讯数据，是否和指定的包尾匹配
     * @param data 待解的网络通讯数据
     * @param offset 找寻包尾字节的起始点
     * @param messageLength 消息长度
     * @param tail 要查找的包尾
     * 如果匹配，返回TURE；否则，返回FALSE；
     */
    public static boolean IsTailMatch(byte[] data,int offset,int messageLength,byte[] tail)
    {
        if(data==null || tail==null || offset<0 || messageLength<=0)
        {
            return false;
        }

        // The tail is compared starting four bytes before the frame end, so this checks a tail
        // placed as the frame's last bytes. For a frame of length 50 at offset 20, matching starts
        // at index 66.
        return Tools.IsBytesMatch(data,offset+messageLength-4,tail);
    }

    /**
     * 解析网络通讯数据
     * @param data 解析的数据
     * @param header 协议包头标识
     * @param tail 协议包尾标识
     * @param buffer 存储不完整的协议包数据
     * @param dataInQueue 解析完毕的数据处理的回调接口
     */
    public static void AnalysisNetData(byte[] data,byte[] header,byte[] tail,ByteBuffer buffer,IDataInQueue dataInQueue)
    {
        if(data==null || header==null
                || tail==null || buffer==null || dataInQueue==null)
        {return;}

        // Any exception lands in the catch below, which empties the buffer and drops this data.
        // One example is a BufferOverflowException when the data does not fit in the buffer.
        try
        {
            // Data that opens with a header is parsed on its own. Bytes already pending in the
            // buffer are cleared by ProcData if the first frame is complete, or merged through
            // ProcHeaderNotMatch if the first frame is invalid.
            if(IsHeaderMatch(data,0,header))
            {
                ProcData(data,header,tail,buffer,dataInQueue);
            }
            else
            {
                ProcHeaderNotMatch(data,header,tail,buffer,dataInQueue);
            }
        }
        catch (Exception ex)
        {
            //解析数据出现异常，清空Buffer的缓冲
            ((Buffer)buffer).position(0);
            ((Buffer)buffer).limit(buffer.capacity());
        }
    }

    /**
     * 处理包头不匹配的情况，有两种，
     * 1、半包，包头没在数据开头出现；
     * 2、非法数据，包头压根未出现；
     * @param data 解析的数据
     * @param header 协议包头标识
     * @param tail 协议包尾标识
     * @param buffer 存储不完整的协议包数据
     * @param recvQueue 等待处理接收到的数据的队列
     */
    private static void ProcHeaderNotMatch(byte[] data,byte[] header,byte[] tail,ByteBuffer buffer,IDataInQueue recvQueue)
    {
        // If the pending bytes plus the new data would not fit, the pending bytes are dropped
        // first. If the data alone exceeds the capacity, put throws and the catch in
        // AnalysisNetData clears the buffer.
        if((buffer.position()+data.length)>buffer.capacity())
        {
            //Buffer的存储已不够，清空Buffer的缓冲
            ((Buffer)buffer).position(0);
            ((Buffer)buffer).limit(buffer.capacity());
        }

        //先将数据添加到Buffer
        buffer.put(data,0,data.length);
        ((Buffer)buffer).flip();

        // After flip, the limit equals the number of bytes held; they are copied out and the
        // buffer is emptied before ProcData runs. With the buffer at position 0, ProcData's
        // reroute branches cannot call back here a second time, and ProcData can store a new
        // partial tail from scratch.
        byte[] dataTemp = new byte[buffer.limit()];
        buffer.get(dataTemp);

        ((Buffer)buffer).position(0);
        ((Buffer)buffer).limit(buffer.capacity());

        ProcData(dataTemp,header,tail,buffer,recvQueue);
    }

    /**
     * 解析网络通讯数据
     * @param data 解析的数据
     * @param header 协议包头标识
     * @param tail 协议包尾标识
     * @param buffer 存储不完整的协议包数据
     * @param recvQueue 等待处理接收到的数据的队列
     */
    private static void ProcData(byte[] data,byte[] header,byte[] tail,ByteBuffer buffer,IDataInQueue recvQueue)
    {
        byte[] msgData;
        int messageLength;

        //当前未处理数据偏移量
        int offset = 0;
        // Suppose two frames of 30 and 40 bytes arrive in a 75-byte array. The first frame is
        // taken at offset 0 and the second at 30, and the 5 bytes left are stored when 5 is below
        // the minimum frame size.
        do
        {
            //当剩余数据小于Header和Tail及消息长度字节的组成时，
            //将剩余的数据添加到服务器Buffer中
            if((data.length-offset)<(header.length+tail.length+4))
            {
                // With a 2-byte header and a 4-byte tail, fewer than 10 remaining bytes cannot
                // hold even the header, the tail and the four extra bytes, so they are kept for
                // the next call.
                buffer.put(data,offset,data.length-offset);
                return;
            }

            if(NetDataAnalysis.IsHeaderMatch(data,offset,header))
            {
                // The length is read just after the header, using the length of
                // NetMessagePacker.Header rather than the header argument. It counts the whole
                // frame, header and tail included, as the copy and the tail check below show.
                messageLength = Tools.GetLengthIntForm(data,NetMessagePacker.Header.length+offset);
                // A length no larger than the minimum frame is rejected. If this is the first
                // frame and earlier bytes are pending, the whole data is reparsed after them.
                // Otherwise the buffer is emptied and the rest of the data is dropped. A missing
                // tail below is handled the same way.
                if(messageLength<=(header.length+tail.length+4))
                {
                    //当发送的数据包合法，且长度不为0，进允许解析
                    if(offset==0 && buffer.position()>0)
                    {
                        //指示数据中途有非法字节数据，必须清空服务器接收缓存后，将所有数据
                        //当作半包处理

                        ProcHeaderNotMatch(data,header,tail,buffer,recvQueue);
                        return;
                    }
                    else
                    {
                        //清空接收缓存和处理缓存
                        ((Buffer)buffer).position(0);
                        ((Buffer)buffer).limit(buffer.capacity());

                        return;
                    }
                }
                // A frame longer than what remains is partial. Its bytes are appended at the
                // buffer's current position and kept so the next call can complete the frame.
                if(messageLength>(data.length-offset))
                {
                    //半包，后续数据可同包头一起解析
                    //待解析的数据中，无包尾的标识，也不包含完整的数据
                    buffer.put(data,offset,data.length-offset);

                    //一定要记住，半包数据不正确时，不能清空数据；
                    return;
                }

                if(NetDataAnalysis.IsTailMatch(data,offset,messageLength,tail))
                {
                    // At offset 0 this data began a fresh frame, so bytes pending from earlier
                    // calls are discarded.
                    if(offset==0)
                    {
                        //清空接收缓存和处理缓存
                        ((Buffer)buffer).position(0);
                        ((Buffer)buffer).limit(buffer.capacity());
                    }

                    //当前数据包解析完整
                    msgData = new byte[messageLength];
                    // The frame is copied into its own array before it is queued, and the loop
                    // then moves offset past it to the next frame.
                    System.arraycopy(data,offset,msgData,0,msgData.length);
                    //将数据放入队列中使用，达到了服务器接收缓存重用
                    PutDataToBuffer(msgData,recvQueue);

                    //此次数据包已经解析完毕，进行下一次分析
                    offset+=messageLength;
                    continue;
                }
                else
                {
                    //待解析的数据中，无包尾的标识，也不包含完整的数据
                    if(offset==0 && buffer.position()>0)
                    {
                        //指示数据中途有非法字节数据，必须清空服务器接收缓存后，将所有数据
                        //当作半包处理

                        ProcHeaderNotMatch(data,header,tail,buffer,recvQueue);
                        return;
                    }
                    else
                    {
                        //清空接收缓存和处理缓存
                        ((Buffer)buffer).position(0);
                        ((Buffer)buffer).limit(buffer.capacity());

                        return;
                    }
                }
            }
            else
            {
                //包头不匹配，清空接收缓存和处理缓存
                ((Buffer)buffer).position(0);
                ((Buffer)buffer).limit(buffer.capacity());
                // A missing header after the first frame empties the buffer and drops the rest of
                // the data, including any frames that follow it.
                return;
            }
        }
        while (offset<data.length);
    }

    /**
     * 存储数据到服务器Buffer中
     * @param data 完整的分析数据单元
     * @param recvQueue 等待处理接收到的数据的队列
     */
    private static void PutDataToBuffer(byte[] data,IDataInQueue recvQueue)
    {
        // When the queue is null, the complete frame is silently dropped.
        if(recvQueue !=null)
        {
            recvQueue.PutDataToProcQueue(data);
        }
    }
}
