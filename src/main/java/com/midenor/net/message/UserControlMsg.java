/*
 * Builds and parses a user control command frame: a 12-byte header of type byte, command byte,
 * source and destination platform bytes and an 8-byte user id, followed by parameter text up to
 * the end of the frame. The command byte is matched against UserControlMsgTypeEnum values, and the
 * platform bytes go through PlatformEnum.BuildFrom. Because the parameter has no length field, it
 * must stay the last field.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 *
 * 用户控制消息.
 */
public class UserControlMsg implements INetMsgSerialize {
	public UserControlMsgTypeEnum ControlType = UserControlMsgTypeEnum.Unknown;
	public PlatformEnum MsgSource = PlatformEnum.Unknow;
	public PlatformEnum MsgDes = PlatformEnum.Unknow;
	public long UserId = 0;
	public String Param = "";

	@Override
	public byte[] ToBytes() {
		int iPos = 0;
		// Fixed 12 bytes: type, command, source, destination and the 8-byte user id; a null or
		// empty Param adds nothing.
		int iBufLen = 1 + 11;

		byte[] paramBytes = null;
		if (Tools.IsNullOrEmpty(Param) == false) {
			paramBytes = Tools.StringToByteArray(Param);
		}

		if (paramBytes != null)
			iBufLen += paramBytes.length;

		byte[] desBytes = new byte[iBufLen];

		desBytes[iPos++] = (byte) NetMessageTypeEnum.UserControlMsg.GetValue();
		// Each enum is stored as a single byte, so its value must fit in one byte to round-trip.
		desBytes[iPos++] = (byte) ControlType.GetValue();
		desBytes[iPos++] = (byte) MsgSource.GetValue();
		desBytes[iPos++] = (byte) MsgDes.GetValue();
		Tools.FillLengthBytes(UserId, desBytes, iPos, 8);
		iPos += 8;

		if (paramBytes != null) {

			System.arraycopy(paramBytes, 0, desBytes, iPos, paramBytes.length);
			iPos += paramBytes.length;

		}

		return desBytes;
	}

	public static UserControlMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		// Frames shorter than the 12-byte header are rejected.
		if (srcBytes.length < 12)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.UserControlMsg.GetValue())
			return null;

		try {
			UserControlMsg newMsg = new UserControlMsg();
			int iPos = 0;

			iPos = 1;
			newMsg.ControlType = UserControlMsgTypeEnum.Unknown;
			// An unmatched command byte leaves ControlType as Unknown instead of failing the
			// parse.
			for (UserControlMsgTypeEnum item : UserControlMsgTypeEnum.values()) {
				if (item.GetValue() == srcBytes[iPos]) {
					newMsg.ControlType = item;
					break;
				}
			}
			iPos++;

			newMsg.MsgSource = PlatformEnum.BuildFrom(srcBytes[iPos]);
			iPos++;

			newMsg.MsgDes = PlatformEnum.BuildFrom(srcBytes[iPos]);
			iPos++;

			newMsg.UserId = Tools.GetLengthLongForm(srcBytes, iPos);
			iPos += 8;

			// Param is everything after the header, e.g. a 20-byte frame yields 8 bytes of text;
			// with exactly 12 bytes Param keeps its empty default.
			if (srcBytes.length > 12) {
				newMsg.Param = Tools.ByteArrayToString(srcBytes, iPos, srcBytes.length - iPos);
			}

			return newMsg;
		} catch (Exception e) {
			return null;
		}
	}
}
