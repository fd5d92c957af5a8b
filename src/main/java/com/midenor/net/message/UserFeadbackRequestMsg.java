/*
 * Packs user feedback into a frame of type byte, platform byte, a 1-byte user name length with the
 * name, and a 2-byte suggestion length with the suggestion text. The name is cut to 255 bytes and
 * the suggestion to SuggestionMaxLength bytes, so each fits its length field. ToBytes returns null
 * when either text is missing; FromBytes reads the same layout and returns null on bad input.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 用户反馈信息.
 */
public class UserFeadbackRequestMsg implements INetMsgSerialize {
	public PlatformEnum Platform = PlatformEnum.Unknow;
	public String UserName = "";
	public String Suggestion = "";

	/**
	 * Upper bound, in encoded bytes, on the suggestion copied into the frame.
	 */
	public static final int SuggestionMaxLength = 3000;

	@Override
	public byte[] ToBytes() {
		if (UserName == null || UserName.isEmpty())
			return null;

		if (Suggestion == null || Suggestion.isEmpty())
			return null;

		int iPos = 0;
		byte[] usernameByteArray = Tools.StringToByteArray(UserName);
		byte[] suggestionByteArray = Tools.StringToByteArray(Suggestion);

		// Five fixed bytes: type, platform, the name length byte and the 2-byte suggestion length.
		int iBufLen = 1 + 4;
		// Names of 255 bytes or more are truncated to 255 so the length fits one byte, e.g. a
		// 300-byte name sends only its first 255 bytes.
		if (usernameByteArray.length >= 255) {
			iBufLen += 255;
		} else {
			iBufLen += usernameByteArray.length;
		}

		if (suggestionByteArray != null) {
			if (suggestionByteArray.length >= SuggestionMaxLength)
				iBufLen += SuggestionMaxLength;
			else
				iBufLen += suggestionByteArray.length;
		}

		byte[] desBytes = new byte[iBufLen];

		desBytes[iPos++] = (byte) NetMessageTypeEnum.UserFeadbackRequest.GetValue();
		desBytes[iPos++] = (byte) Platform.GetValue();

		if (usernameByteArray.length >= 255) {
			desBytes[iPos++] = (byte) 0xFF;
			System.arraycopy(usernameByteArray, 0, desBytes, iPos, 255);
			iPos += 255;
		} else {
			desBytes[iPos++] = (byte) usernameByteArray.length;

			System.arraycopy(usernameByteArray, 0, desBytes, iPos, usernameByteArray.length);
			iPos += usernameByteArray.length;
		}

		// A 4000-byte suggestion, for example, is sent as length 3000 followed by its first 3000
		// bytes.
		if (suggestionByteArray.length >= SuggestionMaxLength) {
			Tools.FillLengthBytes((long) SuggestionMaxLength, desBytes, iPos, 2);
			System.arraycopy(suggestionByteArray, 0, desBytes, iPos + 2, SuggestionMaxLength);
			iPos += (2 + SuggestionMaxLength);
		} else {
			Tools.FillLengthBytes(suggestionByteArray.length, desBytes, iPos, 2);
			System.arraycopy(suggestionByteArray, 0, desBytes, iPos + 2, suggestionByteArray.length);
			iPos += (2 + suggestionByteArray.length);
		}

		return desBytes;
	}

	public static UserFeadbackRequestMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		// Five bytes is the smallest frame, with both texts empty.
		if (srcBytes.length < 5)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.UserFeadbackRequest.GetValue())
			return null;

		try {
			UserFeadbackRequestMsg newMsg = new UserFeadbackRequestMsg();

			int iPos = 1;

			newMsg.Platform = PlatformEnum.BuildFrom(srcBytes[iPos]);
			iPos++;

			// Masked with 0xFF so a length byte of 0xFF reads as 255 rather than -1.
			int iUsernameLen = srcBytes[iPos] & 0xFF;
			iPos++;
			if (iUsernameLen > 0) {
				newMsg.UserName = Tools.ByteArrayToString(srcBytes, iPos, iUsernameLen);
				iPos += iUsernameLen;
			}

			int iSuggestionLen = Tools.GetLengthShortForm(srcBytes, iPos);
			iPos += 2;
			// A zero length leaves Suggestion at its empty default.
			if (iSuggestionLen > 0) {
				newMsg.Suggestion = Tools.ByteArrayToString(srcBytes, iPos, iSuggestionLen);
			}

			return newMsg;
		} catch (Exception e) {
			return null;
		}
	}
}
