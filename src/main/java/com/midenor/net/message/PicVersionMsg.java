/*
 * Carries two string lists, names and sizes, and converts them to and from bytes. ToBytes joins
 * each list with commas and writes a type byte (the PicVersion code, 37) followed by two sections
 * of 4-byte length plus string bytes; FromBytes reverses this and splits on commas. The two lists
 * are encoded and decoded separately, and nothing checks that they have equal length.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class PicVersionMsg implements INetMsgSerialize {

	/// <summary>
	///列表项分隔符
	/// </summary>
	private static final String ItemSeperator = ",";

	/**
	 * An item that contains a comma comes back as several items after a round trip.
	 */
	public String[] NameList = null;

	public String[] SizeList = null;

	/**
	 * 从byte[]创建Message
	 * @param content byte[]
	 * @return Message或者null
	 */
	public static PicVersionMsg FromBytes(byte[] content) {
		if (content == null)
			return null;

		// 9 bytes is the smallest message: the type byte plus two zero lengths.
		if (content.length < 9)
			return null;

		// Rejects content whose first byte is not the PicVersion code.
		if (content[0] != (byte) NetMessageTypeEnum.PicVersion.GetValue())
			return null;

		try {
			PicVersionMsg Dest = null;
			int strIndex = 1;
			int len = 0;

			Dest = new PicVersionMsg();
			//取路径
			len = Tools.GetLengthIntForm(content, strIndex);
			strIndex += 4;
			// A zero length leaves the list null, so an empty list comes back as null rather than
			// an empty array.
			if (len > 0) {
				Dest.NameList = Tools.ByteArrayToString(content, strIndex, len).split(ItemSeperator);
				strIndex += len;
			}

			//取大小
			len = Tools.GetLengthIntForm(content, strIndex);
			strIndex += 4;
			if (len > 0) {
				String NameAllString = Tools.ByteArrayToString(content, strIndex, len);
				Dest.SizeList = NameAllString.split(ItemSeperator);
			}

			return Dest;
		} catch (Exception ex) {
			// A length that runs past the content, or any other parse error, gives null.
			return null;
		}
	}

	@Override
	public byte[] ToBytes() {
		StringBuilder sb = new StringBuilder();

		byte[] name = null;
		{
			//路径转字节
			sb.setLength(0);
			// StringBuilder.append writes a null item as the text "null".
			if (NameList != null && NameList.length > 0) {
				for (int i = 0; i < NameList.length; i++) {
					sb.append(NameList[i]);
					if (i >= 0 && i < NameList.length - 1)
						sb.append(ItemSeperator);
				}
			}
			String nameAllString = sb.toString();
			// A joined string that is empty, such as from a null list or a list of one empty item,
			// is written as length 0 with no bytes.
			if (!Tools.IsNullOrEmpty(nameAllString))
				name = Tools.StringToByteArray(nameAllString);
		}

		byte[] size = null;
		{
			//大小转字节
			sb.setLength(0);
			if (SizeList != null && SizeList.length > 0) {
				for (int i = 0; i < SizeList.length; i++) {
					sb.append(SizeList[i]);
					if (i >= 0 && i < SizeList.length - 1)
						sb.append(ItemSeperator);
				}
			}

			String sizeAllString = sb.toString();
			if (!Tools.IsNullOrEmpty(sizeAllString))
				size = Tools.StringToByteArray(sizeAllString);
		}

		// 1 type byte, then a 4-byte length and the data for names, and the same again for sizes.
		int len = 1 + 4 + (name == null ? 0 : name.length) + 4 + (size == null ? 0 : size.length);
		byte[] content = new byte[len];
		int index = 0;

		content[index++] = (byte) NetMessageTypeEnum.PicVersion.GetValue();

		//name
		if (name != null) {
			Tools.FillLengthBytes(name.length, content, index, 4);
			index += 4;
			System.arraycopy(name, 0, content, index, name.length);
			index += name.length;
		} else {
			Tools.FillLengthBytes(0L, content, index, 4);
			index += 4;
		}

		//size
		if (size != null) {
			Tools.FillLengthBytes(size.length, content, index, 4);
			index += 4;
			System.arraycopy(size, 0, content, index, size.length);
			index += size.length;
		} else {
			Tools.FillLengthBytes(0L, content, index, 4);
			index += 4;
		}

		//返回byte[]
		return content;
	}
}
