/*
 * Carries the answer to a version query: type, product and platform bytes, a 4-byte version code,
 * then a 1-byte length followed by the version text. ToBytes caps the text at 255 bytes to fit the
 * length byte. FromBytes reads the fields in the same order, mapping unmatched product or platform
 * bytes to Unknow.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 
 * 版本查询响应.
 * 
 */
public class VersionQueryResponseMsg implements INetMsgSerialize {

	public ProductTypeEnum Product = ProductTypeEnum.Unknow;
	public PlatformEnum Platform = PlatformEnum.Unknow;
	public int VersionCode = 0;
	public String Version = "";

	@Override
	public byte[] ToBytes() {
		// 1 + 1 + 1 + 4 + 1 + verLen

		int iPos = 0;
		byte[] verBytes = Tools.StringToByteArray(Version);

		// Eight fixed bytes (three single-byte fields, the 4-byte code and the length byte) plus
		// the encoded text, e.g. 5 text bytes give a 13-byte frame.
		byte[] desBytes = new byte[8 + verBytes.length];

		desBytes[iPos++] = (byte) NetMessageTypeEnum.VersionQueryResponse.GetValue();
		desBytes[iPos++] = (byte) Product.GetValue();
		desBytes[iPos++] = (byte) Platform.GetValue();

		Tools.FillLengthBytes(VersionCode, desBytes, iPos, 4);
		iPos += 4;

		if (verBytes.length > 0) {
			// Text of 255 bytes or more is cut to its first 255 and marked with length 0xFF.
			if (verBytes.length >= 255) {
				desBytes[iPos++] = (byte) 0xFF;
				System.arraycopy(verBytes, 0, desBytes, iPos, 255);
				iPos += 255;
			} else {
				desBytes[iPos++] = (byte) verBytes.length;

				System.arraycopy(verBytes, 0, desBytes, iPos, verBytes.length);
				iPos += verBytes.length;
			}
		} else {
			// An empty version still writes a zero length byte, keeping the frame at its 8-byte
			// minimum.
			desBytes[iPos++] = (byte) (0);
		}

		return desBytes;
	}

	public static VersionQueryResponseMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		// Eight bytes is the frame with an empty version.
		if (srcBytes.length < 8)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.VersionQueryResponse.GetValue())
			return null;

		try {
			int iPos = 0;
			VersionQueryResponseMsg newMsg = new VersionQueryResponseMsg();

			iPos = 1;
			newMsg.Product = ProductTypeEnum.Unknow;
			for (ProductTypeEnum item : ProductTypeEnum.values()) {
				if (item.GetValue() == srcBytes[iPos]) {
					newMsg.Product = item;
					break;
				}
			}
			iPos++;

			newMsg.Platform = PlatformEnum.Unknow;
			for (PlatformEnum item : PlatformEnum.values()) {
				if (item.GetValue() == srcBytes[iPos]) {
					newMsg.Platform = item;
					break;
				}
			}
			iPos++;

			newMsg.VersionCode = Tools.GetLengthIntForm(srcBytes, iPos);
			iPos += 4;

			// Masked so lengths from 128 to 255 read as positive; a zero length keeps Version at
			// its empty default.
			int iVerLen = srcBytes[iPos++] & 0xFF;

			if (iVerLen > 0) {
				newMsg.Version = Tools.ByteArrayToString(srcBytes, iPos, iVerLen);
				iPos += iVerLen;
			}
			return newMsg;
		} catch (Exception ec) {
			return null;
		}
	}
}
