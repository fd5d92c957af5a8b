/*
 * Serializes a user-attribute change as a type byte, a 4-byte user id, a 2-byte length and that
 * many bytes of attribute text. A null or empty attribute string is sent as length 0 with no text.
 * FromBytes reads the same layout back and returns null on a short, mistyped or unreadable frame.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 *
 * 用户属性改变通道消息.
 */
public class UserAttributesChangedMsg implements INetMsgSerialize {

	public int UserId = 0;
	public String UserAttributes = "";

	@Override
	public byte[] ToBytes() {
		int iNewLength = 0;
		int iPos = 0;
		// Header is type byte, 4-byte id and 2-byte text length; the encoded text is added on top,
		// e.g. 10 text bytes give a 17-byte frame.
		int iBufLen = 7; // 1 + 4 + 2;

		byte[] userAttributeBytes = null;
		if (UserAttributes != null && !UserAttributes.isEmpty()) {
			userAttributeBytes = Tools.StringToByteArray(UserAttributes);
			iBufLen += userAttributeBytes.length;
		}

		byte[] desBytes = new byte[iBufLen];
		desBytes[iPos++] = (byte) NetMessageTypeEnum.UserAttributeChanged.GetValue();

		Tools.FillLengthBytes(UserId, desBytes, iPos, 4);
		iPos += 4;

		// Writes 0 when there is no text, so the reader sees an empty field instead of stray
		// bytes.
		Tools.FillLengthBytes(userAttributeBytes == null ? 0L : userAttributeBytes.length, desBytes, iPos, 2);
		iPos += 2;

		if (userAttributeBytes != null) {
			iNewLength = userAttributeBytes.length;
			System.arraycopy(userAttributeBytes, 0, desBytes, iPos, iNewLength);
			iPos += iNewLength;
		}

		return desBytes;
	}

	public static UserAttributesChangedMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		if (srcBytes.length < 7)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.UserAttributeChanged.GetValue())
			return null;

		try {
			UserAttributesChangedMsg newMsg = new UserAttributesChangedMsg();
			int iPos = 0;

			iPos = 1;
			newMsg.UserId = Tools.GetLengthIntForm(srcBytes, iPos);
			iPos += 4;

			// The 2-byte length after the id bounds how much text is decoded; bytes beyond it are
			// ignored.
			int iUserAttLength = Tools.GetLengthShortForm(srcBytes, iPos);
			iPos += 2;

			if (iUserAttLength >= 0) {
				newMsg.UserAttributes = Tools.ByteArrayToString(srcBytes, iPos, iUserAttLength);
				iPos += iUserAttLength;
			}

			return newMsg;
		} catch (Exception e) {
			return null;
		}
	}
}
