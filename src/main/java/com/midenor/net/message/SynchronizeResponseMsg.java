/*
 * Encodes and decodes the synchronize response frame: a type byte, an 8-byte user id, then raw
 * data running to the end of the frame with no length prefix. ToBytes and FromBytes mirror each
 * other, so a layout change must be made in both.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 *
 * 同步原始数据响应.
 */
public class SynchronizeResponseMsg implements INetMsgSerialize {

	public long UserId = 0;
	public byte[] Data = null;

	@Override
	public byte[] ToBytes() {
		int iPos = 0;
		// Fixed header of type byte plus 8-byte user id; Data adds its own length, so a null or
		// empty Data gives a 9-byte frame.
		int iBufLen = 9; // 1 + 8;
		if (Data != null)
			iBufLen += Data.length;
		int iNewLength = 0;
		byte[] desBytes = new byte[iBufLen];

		desBytes[iPos++] = (byte) NetMessageTypeEnum.SynchronizeResponse.GetValue();

		Tools.FillLengthBytes(UserId, desBytes, iPos, 8);
		iPos += 8;

		// True only when Data added bytes to the buffer, so a null Data is never read here.
		if (iPos < desBytes.length) {
			iNewLength = Data.length;
			System.arraycopy(Data, 0, desBytes, iPos, iNewLength);
			iPos += iNewLength;
		}
		return desBytes;
	}

	public static SynchronizeResponseMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		// Frames shorter than the fixed 9-byte header are rejected with null.
		if (srcBytes.length < 9)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.SynchronizeResponse.GetValue())
			return null;

		try {
			SynchronizeResponseMsg newMsg = new SynchronizeResponseMsg();
			int iPos = 0;
			int iCopyedLen = 0;

			iPos = 1;
			newMsg.UserId = Tools.GetLengthLongForm(srcBytes, iPos);
			iPos += 8;

			// Data has no length field: every byte after offset 9 is taken, e.g. a 12-byte frame
			// gives 3 data bytes, while an exact 9-byte frame leaves Data null.
			if (srcBytes.length > 9) {
				iCopyedLen = srcBytes.length - 9;
				newMsg.Data = new byte[iCopyedLen];
				System.arraycopy(srcBytes, 9, newMsg.Data, 0, newMsg.Data.length);
				iPos += newMsg.Data.length;
			}
			return newMsg;
		} catch (Exception e) {
			return null;
		}
	}
}
