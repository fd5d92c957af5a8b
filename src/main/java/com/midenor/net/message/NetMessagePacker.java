/*
 * Frames a message body into a binary packet and parses such packets back to the body. A packet is
 * laid out as a 4-byte header marker, a 4-byte total length, a 4-byte socket id, a version byte, a
 * timestamp flag with 7 optional time bytes, a count of random padding bytes followed by those
 * bytes, an encryption-type byte, the body, 2 check bytes and a 4-byte tail marker. The static
 * Package methods fill a packer instance, add the padding and encryption that its three Use flags
 * ask for, then write the fields in that order. UnPackage checks the markers, reads the same
 * fields back, decrypts the body with the key selected by the type byte and returns only the body.
 * The key table and the random generator are static and shared by every instance.
 */
package com.midenor.net.message;

import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.tools.Tools;

import java.util.Calendar;
import java.util.Random;

public class NetMessagePacker implements INetMsgSerialize {

	/**
	 * The socket id begins at byte 8 because the 4-byte header and the 4-byte length come before
	 * it.
	 */
	public static final int TCPSocketIdIndex = 8;   //TCPSocketId在包内的位置索引，即TCPSocketId的开始字节位置，从0开始
	/**
	 * Written first in every packet; UnPackage returns null unless these four bytes appear at the
	 * start index.
	 */
	public static final byte[] Header = new byte[] { ((byte) 0xFF), ((byte) 0xFE), ((byte) 0xFD), ((byte) 0xFC) };//包头标记
	/**
	 * Written last; UnPackage takes the last four bytes of the given range as the tail, so the
	 * range must end exactly at the packet end.
	 */
	public static final byte[] Tail = new byte[] { ((byte) 0xFE), ((byte) 0xFE), ((byte) 0xFE), ((byte) 0xFE) };//包尾标记

	/**
	 * SetConfusedBytes draws nextInt(MaxConfusedBytesSum - 1), so with 16 the padding count is 0
	 * to 14; a value of 0 or less turns padding off, and 1 would pass 0 to nextInt, which throws
	 * IllegalArgumentException.
	 */
	public static int MaxConfusedBytesSum = 16;//限制MaxConfusedBytesSum<=255
	//DES加密密钥，加密类型指明所用密钥，双方据此进行逆运算
	public static String[] EncryptKeys = new String[] { "<key-01>", "<key-02>", "<key-03>", "<key-04>", "<key-05>", "<key-06>", "<key-07>", "<key-08>", "<key-09>", "<key-10>", "<key-11>", "<key-12>", "<key-13>", "<key-14>", "<key-15>", "<key-16>" };

	//---------------------------------

	public int Length = 0;                      //Int,4Byte, 包含4字头和4字尾,包体长度
	public int TCPSocketId = 0;  //Int,4Byte, TCPSocketId
	public byte Version = 0x01;                 //Byte,1Byte,包版本
	/**
	 * Replaced with the current time on each Package call when UseTimestamp is set, and rebuilt
	 * from the 7 time bytes by UnPackage.
	 */
	public Calendar TimeStamp = Calendar.getInstance();                 //时间,7byte世纪、年、月、日、时、分、秒
	public byte ConfusedBytesSum = 0x00;        //混淆字节数,1Byte
	public byte[] ConfusedBytes = null;         //混淆内容
	/**
	 * EncryptMessage resets this to 0 or to a key number before writing. When reading, the byte is
	 * signed, so wire values 0x80 and above come out negative and DecryptMessage leaves the body
	 * as it is.
	 */
	public byte EncryptType = ((byte) 0xFF);    //加密类型,1Byte。大于0表示有加密，key为EncryptKeys[EncryptType-1]处。0表示没有加密。
	/**
	 * Holds the plain body between calls; Package swaps in the ciphertext only while it writes and
	 * then puts the plain body back.
	 */
	public byte[] Message = null;               //加密后的消息
	/**
	 * Package always writes two zero bytes and never reads this field; UnPackage copies the two
	 * bytes from the wire into it.
	 */
	public byte[] CRC = new byte[] { 0x00, 0x00 };   //校验码,2Byte

	public boolean UseTimestamp;//是否发送时间戳
	public boolean UseConfuseBytes;//是否使用混淆字节
	public boolean UseEncryptMessage;//是否使用加密

	/**
	 * With every flag off, a packet is 22 bytes plus the body.
	 */
	public NetMessagePacker() {
		super();
		UseTimestamp = false;
		UseConfuseBytes = false;
		UseEncryptMessage = false;
	}

	public NetMessagePacker(boolean useTimestamp, boolean useConfuseBytes, boolean useEncryptMessage) {
		super();
		UseTimestamp = useTimestamp;
		UseConfuseBytes = useConfuseBytes;
		UseEncryptMessage = useEncryptMessage;
	}

	/**
	 * One generator for all instances; it supplies the padding count, the padding bytes and the
	 * key index.
	 */
	private static Random random = new Random();

	/// <summary>
	/// 设置混淆字节
	/// </summary>
	private void SetConfusedBytes() {
		// Reset first, so a packer with UseConfuseBytes off writes a count of 0 and no padding
		// bytes.
		this.ConfusedBytesSum = ((byte) 0x00);
		this.ConfusedBytes = null;
		if (this.UseConfuseBytes) {
			if (NetMessagePacker.MaxConfusedBytesSum > 0) {
				this.ConfusedBytesSum = ((byte) random.nextInt(NetMessagePacker.MaxConfusedBytesSum - 1));
				this.ConfusedBytes = new byte[this.ConfusedBytesSum];
				random.nextBytes(this.ConfusedBytes);
			}
		}
	}

	/// <summary>
	/// 获取混淆字节
	/// </summary>
	private void GetConfusedBytes(byte confusedBytesSum) {
		// Only sizes the array; UnPackage copies the bytes in afterwards. The count is a signed
		// byte, so a wire value above 127 counts as no padding.
		this.ConfusedBytesSum = confusedBytesSum;
		if (this.ConfusedBytesSum > 0)
			this.ConfusedBytes = new byte[this.ConfusedBytesSum];
		else
			this.ConfusedBytes = null;
	}

	/// <summary>
	/// 加密消息
	/// </summary>
	private void EncryptMessage() {
		// Reset first, so an unencrypted packet carries type 0.
		this.EncryptType = ((byte) 0x00);
		if (this.UseEncryptMessage) {
			if (NetMessagePacker.EncryptKeys != null) {
				// The bound is min(keys - 1, 254); with 16 keys the index is 0 to 14, so
				// EncryptType is 1 to 15, and the 254 cap keeps index + 1 within one unsigned
				// byte.
				int EncryptKeyIndex = random.nextInt((NetMessagePacker.EncryptKeys.length - 1) <= 254 ? (NetMessagePacker.EncryptKeys.length - 1) : 254);
				this.EncryptType = ((byte) (EncryptKeyIndex + 1));
				this.Message = StaticEncryptAlgorithms.DESEncrypt(this.Message, NetMessagePacker.EncryptKeys[EncryptKeyIndex]);
			}
		}
	}

	/// <summary>
	/// 解密消息
	/// </summary>
	private void DecryptMessage() {
		if (NetMessagePacker.EncryptKeys != null) {
			if (this.EncryptType > 0) {
				int EncryptKeyIndex = this.EncryptType - 1;
				// A type past the table is clamped to the last key, e.g. type 20 with 16 keys
				// gives index 19, which becomes 15.
				if (EncryptKeyIndex > NetMessagePacker.EncryptKeys.length - 1)
					EncryptKeyIndex = NetMessagePacker.EncryptKeys.length - 1;
				this.Message = StaticEncryptAlgorithms.DESDecrypt(this.Message, NetMessagePacker.EncryptKeys[EncryptKeyIndex]);

			}
		}
	}

	/// <summary>
	/// 克隆
	/// </summary>
	/// <returns></returns>
	public NetMessagePacker Clone() {
		// Copies the padding and body arrays, but the clone shares the same TimeStamp and CRC
		// objects with this packer.
		NetMessagePacker clone = new NetMessagePacker();
		clone.Length = this.Length;
		clone.TCPSocketId = this.TCPSocketId;
		clone.Version = this.Version;
		clone.TimeStamp = this.TimeStamp;
		clone.ConfusedBytesSum = this.ConfusedBytesSum;
		clone.ConfusedBytes = this.ConfusedBytes == null ? null : this.ConfusedBytes.clone();
		clone.EncryptType = this.EncryptType;
		clone.Message = this.Message == null ? null : this.Message.clone();
		clone.CRC = this.CRC;
		clone.UseTimestamp = this.UseTimestamp;
		clone.UseConfuseBytes = this.UseConfuseBytes;
		clone.UseEncryptMessage = this.UseEncryptMessage;
		return clone;
	}

	/**
	 * 将数据包序列化成buffer
	 * @return buffer
	 */
	@Override
	public byte[] ToBytes() {
		// Each call draws new padding and a new key, so two calls on one packer can give different
		// bytes for the same body.
		return NetMessagePacker.Package(this);
	}

	/**
	 * 从包中获取cid
	 * @return cid
	 */
	public static int GetTcpSocketId(byte[] messagePack) {
		// Reads the 4 bytes at offset 8 without checking the header or length, so messagePack must
		// be a whole packet that starts at index 0.
		return Tools.GetLengthIntForm(messagePack, NetMessagePacker.TCPSocketIdIndex);
	}

	//--------------------------------------
	//调用真实解包组包方法转换
	/// <summary>
	/// 包装
	/// </summary>
	/// <returns></returns>
	private static byte[] Package(NetMessagePacker src) {
		if (src == null)
			return null;

		byte[] plainMessage = src.Message;
		// Padding and encryption must run before the length is computed, because both change how
		// many bytes follow.
		src.SetConfusedBytes();
		src.EncryptMessage();

		//计算包长度
		//4个字头 + 4包体长度 + 4TCPSocketId + 1版本号 + 1时间戳标记 + (7时间戳) + 1混淆字节数 + 混淆字节 + 1加密类型 + Message + 2校验码 + 4字尾
		int Length = src.UseTimestamp ? 29 : 22;
		if (src.ConfusedBytes != null)
			Length += src.ConfusedBytes.length;
		if (src.Message != null)
			Length += src.Message.length;
		// The stored length covers the whole packet, header and tail included, so it equals
		// buff.length.
		src.Length = Length;

		//包装
		byte[] buff = new byte[Length];
		int index = 0;

		//填充4Byte头部，0xFF, 0xFE, 0xFD, 0xFC
		System.arraycopy(Header, 0, buff, index, Header.length);
		index += Header.length;

		//填充4Byte包体长度
		Tools.FillLengthBytes(src.Length, buff, index, 4);
		index += 4;

		//填充4Byte TCPSocketId
		Tools.FillLengthBytes(src.TCPSocketId, buff, index, 4);
		index += 4;

		//填充1Byte版本号，0x01
		buff[index++] = src.Version;

		//填充1Byte是否有时间戳，0x00-无时间戳，0x01-有时间戳
		if (!src.UseTimestamp) {
			buff[index++] = 0;
		} else {
			//填充1Byte有时间戳
			buff[index++] = 1;

			//获取当前时间
			src.TimeStamp = Calendar.getInstance();
			//填充1Byte时间戳世纪
			buff[index++] = (byte) (src.TimeStamp.get(Calendar.YEAR) / 100);
			//填充1Byte时间戳年
			buff[index++] = (byte) (src.TimeStamp.get(Calendar.YEAR) % 100);
			//填充1Byte时间戳月
			buff[index++] = (byte) src.TimeStamp.get(Calendar.MONTH);
			//填充1Byte时间戳日
			buff[index++] = (byte) src.TimeStamp.get(Calendar.DAY_OF_MONTH);
			//填充1Byte时间戳时
			buff[index++] = (byte) src.TimeStamp.get(Calendar.HOUR_OF_DAY);
			//填充1Byte时间戳分
			buff[index++] = (byte) src.TimeStamp.get(Calendar.MINUTE);
			//填充1Byte时间戳秒
			buff[index++] = (byte) src.TimeStamp.get(Calendar.SECOND);
		}

		//填充1Byte混淆字节个数
		buff[index++] = src.ConfusedBytesSum;
		//填充混淆字节内容
		if (src.ConfusedBytes != null) {
			System.arraycopy(src.ConfusedBytes, 0, buff, index, src.ConfusedBytes.length);
			index += src.ConfusedBytes.length;
		}

		//填充1Byte加密方式类型
		buff[index++] = src.EncryptType;
		//填充Message内容
		if (src.Message != null) {
			System.arraycopy(src.Message, 0, buff, index, src.Message.length);
			index += src.Message.length;
		}

		//填充2Byte CRC校验码，填0x00,0x00
		buff[index++] = 0x00;
		buff[index++] = 0x00;

		//填充4Byte尾部，0xFE, 0xFE, 0xFE, 0xFE
		System.arraycopy(Tail, 0, buff, index, Tail.length);
		index += Tail.length;

		//返回结果
		src.Message = plainMessage;
		return buff;
	}

	/// <summary>
	/// 将Message包装到标准包并返回包
	/// </summary>
	/// <param name="messageBody">对应协议的消息体</param>
	/// <returns></returns>
	public static byte[] Package(byte[] messageBody) {
		// Builds a plain packet with no timestamp, padding or encryption.
		return Package(messageBody, false, false, false);
	}

	/**
	 * 将Message包装到标准包并返回包
	 * @param messageBody 对应协议的消息体
	 * @param useTimestamp is or not useTimestamp
	 * @param useConfuseBytes is or not useConfuseBytes
	 * @param useEncryptMessage is or not useEncryptMessage
	 * @return 标准包
	 */
	public static byte[] Package(byte[] messageBody, boolean useTimestamp, boolean useConfuseBytes, boolean useEncryptMessage) {
		NetMessagePacker src = new NetMessagePacker(useTimestamp, useConfuseBytes, useEncryptMessage);
		src.Message = messageBody;
		return Package(src);
	}

	/**
	 * 处理包体
	 * @param srcBuff 空或整包或普通Message
	 * @return 包体内部内容或null
	 */
	public static byte[] UnPackage(byte[] srcBuff) {
		if (srcBuff == null)
			return null;

		return UnPackage(srcBuff, 0, srcBuff.length);
	}

	/**
	 * 解包
	 * @param srcBuff 空或整包或普通Message，需判断strIndex、len的有效性
	 * @param strIndex 从src[strIndex]处复制，包含src[strIndex]
	 * @param len 长度
	 * @return 包体内部内容或null
	 */
	public static byte[] UnPackage(byte[] srcBuff, int strIndex, int len) {
		if (srcBuff == null)
			return null;

		//判断是最小包大小
		if (srcBuff.length < 22)
			return null;

		if (strIndex < 0)
			return null;

		//判断是最小的包大小
		if (len < 22)
			return null;

		// Rejects a range that runs past the buffer; the start index was checked as non-negative
		// just above.
		if (len > srcBuff.length - strIndex)
			return null;

		//判断头部标记
		if (!Tools.IsBytesMatch(srcBuff, strIndex, Header))
			return null;

		//判断尾部标记
		if (!Tools.IsBytesMatch(srcBuff, strIndex + len - Tail.length, Tail))
			return null;

		//解包
		NetMessagePacker dstNetMessagePacker;
		try {
			dstNetMessagePacker = new NetMessagePacker();
			//包结束位置（不含）
			int packEnd = strIndex + len;
			strIndex += Header.length;

			//取包体长度
			dstNetMessagePacker.Length = Tools.GetLengthIntForm(srcBuff, strIndex);
			// The length read from the packet is kept but never compared with len; the body size
			// comes from len alone.
			strIndex += 4;

			//取TCPSocketId
			dstNetMessagePacker.TCPSocketId = Tools.GetLengthIntForm(srcBuff, strIndex);
			strIndex += 4;

			//取版本,1:V1
			dstNetMessagePacker.Version = srcBuff[strIndex];
			strIndex += 1;

			//取是否有时间戳
			if (srcBuff[strIndex] == 0x00)
				dstNetMessagePacker.UseTimestamp = false;
			else
				dstNetMessagePacker.UseTimestamp = true;
			strIndex += 1;

			//取时间戳
			if (dstNetMessagePacker.UseTimestamp) {
				dstNetMessagePacker.TimeStamp = Calendar.getInstance();
				// The year is rebuilt as century * 100 + year byte, the reverse of how Package
				// splits it.
				dstNetMessagePacker.TimeStamp.set((int) srcBuff[strIndex] * 100 + (int) srcBuff[strIndex + 1], (int) srcBuff[strIndex + 2],
						(int) srcBuff[strIndex + 3], (int) srcBuff[strIndex + 4], (int) srcBuff[strIndex + 5],
						(int) srcBuff[strIndex + 6]);
				strIndex += 7;
			}

			//取混淆字节个数
			dstNetMessagePacker.GetConfusedBytes(srcBuff[strIndex]);
			strIndex += 1;

			//取混淆字节
			if (dstNetMessagePacker.ConfusedBytes != null) {
				// A padding count larger than the bytes present makes arraycopy throw, and the
				// catch below turns that into null.
				System.arraycopy(srcBuff, strIndex, dstNetMessagePacker.ConfusedBytes, 0, dstNetMessagePacker.ConfusedBytes.length);
				strIndex += dstNetMessagePacker.ConfusedBytes.length;
				dstNetMessagePacker.UseConfuseBytes = true;
			} else {
				dstNetMessagePacker.UseConfuseBytes = false;
			}

			//取加密类型
			dstNetMessagePacker.EncryptType = srcBuff[strIndex];
			strIndex += 1;
			if (dstNetMessagePacker.EncryptType != 0x00)
				dstNetMessagePacker.UseEncryptMessage = true;
			else
				dstNetMessagePacker.UseEncryptMessage = false;

			//取Message
			int MessageLen = (packEnd - 2) - Tail.length - strIndex;
			// Body size is the range minus the 6 trailing bytes minus everything read so far; e.g.
			// a 30-byte packet with no timestamp or padding has read 16 bytes, so 30 - 6 - 16 = 8
			// body bytes. With size 0 the body stays null.
			if (MessageLen > 0) {
				dstNetMessagePacker.Message = new byte[MessageLen];
				System.arraycopy(srcBuff, strIndex, dstNetMessagePacker.Message, 0, dstNetMessagePacker.Message.length);
				strIndex += MessageLen;
			}

			//解密Message
			dstNetMessagePacker.DecryptMessage();

			//取CRC校验码
			dstNetMessagePacker.CRC[0] = srcBuff[strIndex];
			strIndex += 1;
			dstNetMessagePacker.CRC[1] = srcBuff[strIndex];
			strIndex += 1;
		} catch (Exception e) {
			// Any failure while parsing or decrypting gives null, the same result as a rejected
			// frame.
			return null;
		}
		// Only the body is returned; the socket id, timestamp and other parsed fields are dropped
		// with the temporary packer.
		return dstNetMessagePacker.Message;
	}

}
