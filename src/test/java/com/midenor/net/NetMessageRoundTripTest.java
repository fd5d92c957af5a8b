/*
 * Checks that a feedback message packed with NetMessagePacker comes back with the same fields
 * after DataCutter cuts it into 64-byte parts, each part is serialised as a CutMsg, and MsgMerger
 * joins the parts again. It also checks that DataCutter gives the same bytes for a part whether
 * fetched again, filled into a buffer, or read after Prepare loads a new resource.
 */
package com.midenor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midenor.net.dataprocess.DataCutter;
import com.midenor.net.dataprocess.MsgMerger;
import com.midenor.net.message.CutMsg;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.net.message.PlatformEnum;
import com.midenor.net.message.ResourceTypeEnum;
import com.midenor.net.message.UserFeadbackRequestMsg;

import org.junit.Test;

import java.util.Arrays;

public class NetMessageRoundTripTest {

    @Test
    public void desPackedMessageComesBackWholeThroughCutterAndMerger() {
        UserFeadbackRequestMsg msg = new UserFeadbackRequestMsg();
        msg.Platform = PlatformEnum.AndroidPhone;
        msg.UserName = "lily";
        // Repeated 20 times so that the body spans many 64-byte parts.
        msg.Suggestion = "单词太少 more words please ".repeat(20);
        byte[] body = msg.ToBytes();

        byte[] packed = NetMessagePacker.Package(body, true, true, true);
        assertTrue("DES is on: the packed body is not the plain body", indexOf(packed, body) < 0);

        DataCutter cutter = new DataCutter();
        assertTrue(cutter.Prepare(packed, 7L, "feedback", 64, ResourceTypeEnum.Unknown));
        MsgMerger merger = new MsgMerger();
        // The merger gets the same message id, part size and total length as the cutter.
        assertTrue(merger.Prepare(7L, 64, packed.length));
        for (int i = 0; i < cutter.CutSum(); i++) {
            CutMsg cut = new CutMsg();
            cut.MsgId = 7L;
            cut.TotalBytes = packed.length;
            cut.OnePackageSize = 64;
            cut.PackageIndex = i;
            cut.Data = cutter.GetCutData(i);
            // Each part goes through ToBytes and FromBytes, as it would on the wire.
            assertTrue(merger.MergeCutMsg(CutMsg.FromBytes(cut.ToBytes())));
        }
        assertTrue(merger.IsFinished());
        assertArrayEquals(packed, merger.MsgContent());

        UserFeadbackRequestMsg back = UserFeadbackRequestMsg.FromBytes(NetMessagePacker.UnPackage(merger.MsgContent()));
        assertNotNull(back);
        assertEquals(msg.UserName, back.UserName);
        assertEquals(msg.Suggestion, back.Suggestion);
        assertEquals(PlatformEnum.AndroidPhone, back.Platform);
    }

    @Test
    public void aCutReadsTheSameBytesWhenResentFilledOrTakenFromTheNextResource() {
        // first holds 0 to 249 and second holds 255 − i, so a part read from the wrong array
        // differs. 250 bytes in 100-byte parts gives parts of 100, 100 and 50 bytes.
        byte[] first = new byte[250];
        byte[] second = new byte[250];
        for (int i = 0; i < first.length; i++) {
            first[i] = (byte) i;
            second[i] = (byte) (255 - i);
        }
        DataCutter cutter = new DataCutter();
        assertTrue(cutter.Prepare(first, 1L, "first", 100, ResourceTypeEnum.Unknown));
        // The last part is fetched first, so the reads below show that the order of fetching does
        // not change the earlier parts.
        cutter.GetCutData(2);
        assertArrayEquals(Arrays.copyOfRange(first, 0, 100), cutter.GetCutData(0));
        byte[] filled = new byte[100];
        assertTrue(cutter.FillCutData(1, filled, 0));
        assertArrayEquals(Arrays.copyOfRange(first, 100, 200), filled);

        // After the second Prepare, part 1 must come from second and not from first.
        assertTrue(cutter.Prepare(second, 2L, "second", 100, ResourceTypeEnum.Unknown));
        assertArrayEquals(Arrays.copyOfRange(second, 100, 200), cutter.GetCutData(1));
    }

    /**
     * Returns the first offset at which needle occurs in hay, or −1.
     */
    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
