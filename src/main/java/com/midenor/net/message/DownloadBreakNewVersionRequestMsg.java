/*
 * Converts a request for one slice of a new-version download to and from a fixed 15-byte packet.
 * The packet holds a type byte, a product byte, a platform byte, then three 4-byte ints for
 * version code, slice size and slice index. FromBytes and ToBytes use the same offsets, so a
 * change to one must be mirrored in the other.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class DownloadBreakNewVersionRequestMsg implements INetMsgSerialize {
    public ProductTypeEnum Product = ProductTypeEnum.Unknow; // this product type
    public PlatformEnum Platform = PlatformEnum.Unknow; // this platform
    public int CurrentDownloadVersionCode = 0;// the version code being downloaded
    public int OneCutSize = 0;// size of one cut;
    public int CurrentCutIndex = 0;// the big text will be cut in many small cuts, this is the index of the cut needed

    public static DownloadBreakNewVersionRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 15 is the full fixed layout, 1 + 1 + 1 + 4 + 4 + 4; longer input is accepted and the
        // extra bytes are ignored.
        if (bytes.length < 15) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.DownloadBreakNewVersionRequest.GetValue()) {
            return null;
        }
        
        try {
            DownloadBreakNewVersionRequestMsg resMsg = new DownloadBreakNewVersionRequestMsg();
            // If no product constant matches the byte, Product keeps its Unknow default instead of
            // failing the parse.
            for (ProductTypeEnum p : ProductTypeEnum.values()) {
                if (p.GetValue() == bytes[1]) {
                    resMsg.Product = p;
                    break;
                }
            }
            
            for (PlatformEnum p : PlatformEnum.values()) {
                if (p.GetValue() == bytes[2]) {
                    resMsg.Platform = p;
                    break;
                }
            }

            // Offsets 3, 7 and 11 step by 4 because each int occupies four bytes, written at the
            // same offsets by FillLengthBytes in ToBytes.
            resMsg.CurrentDownloadVersionCode = Tools.GetLengthIntForm(bytes, 3);
            resMsg.OneCutSize = Tools.GetLengthIntForm(bytes, 7);
            resMsg.CurrentCutIndex = Tools.GetLengthIntForm(bytes, 11);
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override 
    public byte[] ToBytes() {
        byte[] bytes = new byte[15];
        bytes[0] = (byte) NetMessageTypeEnum.DownloadBreakNewVersionRequest.GetValue();
        bytes[1] = (byte) this.Product.GetValue();
        bytes[2] = (byte) this.Platform.GetValue();
        Tools.FillLengthBytes(this.CurrentDownloadVersionCode, bytes, 3, 4);
        Tools.FillLengthBytes(this.OneCutSize, bytes, 7, 4);
        Tools.FillLengthBytes(this.CurrentCutIndex, bytes, 11, 4);
        return bytes;
    }
}
