/*
 * Converts a request for the newest version of a product to and from a fixed 7-byte packet: type
 * byte, product byte, platform byte and a 4-byte current version code.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class DownloadNewVersionRequestMsg implements INetMsgSerialize {
    public ProductTypeEnum Product = ProductTypeEnum.Unknow; // this product type
    public PlatformEnum Platform = PlatformEnum.Unknow; // this platform
    public int CurrentVersionCode = 0; // this product current version code.

    public static DownloadNewVersionRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 7 is the whole layout, 1 + 1 + 1 + 4; bytes beyond it are ignored.
        if (bytes.length < 7) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.DownloadNewVersionRequest.GetValue()) {
            return null;
        }
        
        try {
            DownloadNewVersionRequestMsg resMsg = new DownloadNewVersionRequestMsg();
            for (ProductTypeEnum p : ProductTypeEnum.values()) {
                if (p.GetValue() == bytes[1]) {
                    resMsg.Product = p;
                    break;
                }
            }
            
            // An unmatched platform byte leaves Platform at its Unknow default rather than
            // rejecting the message.
            for (PlatformEnum p : PlatformEnum.values()) {
                if (p.GetValue() == bytes[2]) {
                    resMsg.Platform = p;
                    break;
                }
            }

            // Any exception from this read is caught below and reported as null, the same result
            // as a short buffer or a wrong type byte.
            resMsg.CurrentVersionCode = Tools.GetLengthIntForm(bytes, 3);
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override 
    public byte[] ToBytes() {
        byte[] bytes = new byte[7];
        bytes[0] = (byte) NetMessageTypeEnum.DownloadNewVersionRequest.GetValue();
        bytes[1] = (byte) this.Product.GetValue();
        bytes[2] = (byte) this.Platform.GetValue();
        Tools.FillLengthBytes(this.CurrentVersionCode, bytes, 3, 4);
        return bytes;
    }
}
