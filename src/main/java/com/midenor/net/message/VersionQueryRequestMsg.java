/*
 * Encodes a version query as exactly three bytes: message type, product and platform. FromBytes
 * checks the type byte and maps the other two through each enum's values, defaulting to Unknow
 * when no value matches.
 */
package com.midenor.net.message;

/**
 * 
 * 版本查询请求.
 * 
 */
public class VersionQueryRequestMsg implements INetMsgSerialize {

	public ProductTypeEnum Product = ProductTypeEnum.Unknow;
	public PlatformEnum Platform = PlatformEnum.Unknow;

	@Override
	public byte[] ToBytes() {
		// 1 + 1 + 1
		byte[] desBytes = new byte[3];

		desBytes[0] = (byte) NetMessageTypeEnum.VersionQueryRequest.GetValue();
		desBytes[1] = (byte) Product.GetValue();
		desBytes[2] = (byte) Platform.GetValue();

		return desBytes;
	}

	public static VersionQueryRequestMsg FromBytes(byte[] srcBytes) {
		if (srcBytes == null)
			return null;
		// Shorter frames are rejected; bytes past the third are ignored.
		if (srcBytes.length < 3)
			return null;
		if (srcBytes[0] != (byte) NetMessageTypeEnum.VersionQueryRequest.GetValue())
			return null;

		try {
			int iPos = 0;
			VersionQueryRequestMsg newMsg = new VersionQueryRequestMsg();

			iPos = 1;
			newMsg.Product = ProductTypeEnum.Unknow;
			// The product byte is compared with each enum value; an unlisted byte leaves Product
			// as Unknow rather than failing the parse.
			for (ProductTypeEnum item : ProductTypeEnum.values()) {
				if (item.GetValue() == srcBytes[iPos]) {
					newMsg.Product = item;
					break;
				}
			}
			iPos=2;
			
			newMsg.Platform = PlatformEnum.Unknow;
			for (PlatformEnum item : PlatformEnum.values()) {
				if (item.GetValue() == srcBytes[iPos]) {
					newMsg.Platform = item;
					break;
				}
			}
			return newMsg;
		} catch (Exception ec) {
			return null;
		}
	}
}
