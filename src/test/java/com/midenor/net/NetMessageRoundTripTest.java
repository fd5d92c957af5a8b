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

public class NetMessageRoundTripTest {

    @Test
    public void desPackedMessageComesBackWholeThroughCutterAndMerger() {
        UserFeadbackRequestMsg msg = new UserFeadbackRequestMsg();
        msg.Platform = PlatformEnum.AndroidPhone;
        msg.UserName = "lily";
        msg.Suggestion = "单词太少 more words please ".repeat(20);
        byte[] body = msg.ToBytes();

        byte[] packed = NetMessagePacker.Package(body, true, true, true);
        assertTrue("DES is on: the packed body is not the plain body", indexOf(packed, body) < 0);

        DataCutter cutter = new DataCutter();
        assertTrue(cutter.Prepare(packed, 7L, "feedback", 64, ResourceTypeEnum.Unknown));
        MsgMerger merger = new MsgMerger();
        assertTrue(merger.Prepare(7L, 64, packed.length));
        for (int i = 0; i < cutter.CutSum(); i++) {
            CutMsg cut = new CutMsg();
            cut.MsgId = 7L;
            cut.TotalBytes = packed.length;
            cut.OnePackageSize = 64;
            cut.PackageIndex = i;
            cut.Data = cutter.GetCutData(i);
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
