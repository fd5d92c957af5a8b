/*
 * Round-trip tests for the core helpers: each encoder, name mapper, byte helper and serializer
 * must give back what it was given, and the encoders must not give it back for the wrong key or
 * foreign input. Each test builds its input in memory or in a temp file, passes it through the
 * matching pair of methods, and compares the result with the input.
 */
package com.midenor.crypter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midenor.classfactory.Paths;
import com.midenor.classfactory.PatternDictionaryFactory;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.UserData;
import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.dictionary.SentenceStructEnum;
import com.midenor.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules of the core classes that the data files, the server and the URL parameters rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void encodingsComeBackOnlyWithTheirOwnKey() {
        byte[] xml = "<UserData id=\"1001\"/>".getBytes(StandardCharsets.UTF_8);
        byte[] enc = StaticEncryptAlgorithms.UserDataEncrypt(xml, "1001");
        assertArrayEquals(xml, StaticEncryptAlgorithms.UserDataDecrypt(enc, "1001"));
        // Decrypting with the neighbouring id 1002 must not reproduce the plaintext, so the user
        // id acts as the key.
        assertFalse(Arrays.equals(xml, StaticEncryptAlgorithms.UserDataDecrypt(enc, "1002")));

        String uid = ParamCrypter.crypt("1001");
        // Only letters, digits, underscore and hyphen may appear, so the value needs no
        // percent-encoding in a query string.
        assertTrue("safe in a URL without encoding: " + uid, uid.matches("[A-Za-z0-9_-]+"));
        assertEquals("1001", ParamCrypter.decryptp(uid));
        // Input that crypt never produced decodes to an empty string rather than throwing.
        assertEquals("", ParamCrypter.decryptp("not-a-param"));
    }

    @Test
    public void encryptedMediaIsDecryptedInPlaceOnce() throws Exception {
        byte[] mp3 = "ID3 plain audio bytes".getBytes(StandardCharsets.US_ASCII);
        // A media file is the four ASCII bytes MNAV followed by the DES-encrypted body; the test
        // expects AVEncrypt to decrypt with this same key string.
        byte[] body = StaticEncryptAlgorithms.DESEncrypt(mp3, "<avekey>");
        File f = File.createTempFile("word_0", ".mp3");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write("MNAV".getBytes(StandardCharsets.US_ASCII));
        file.write(body);
        Files.write(f.toPath(), file.toByteArray());

        // Decrypt rewrites the file at the given path itself, so the check reads the file back
        // from disk.
        new AVEncrypt(null).Decrypt(f.getPath());
        assertArrayEquals(mp3, Files.readAllBytes(f.toPath()));
        // The second call finds no MNAV header at the start and must leave the already plain bytes
        // as they are.
        new AVEncrypt(null).Decrypt(f.getPath());
        assertArrayEquals("a plain file is left alone", mp3, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void saveNamesAreFileSafeAndReversible() {
        // The words hold a space, an apostrophe, a hyphen, a slash and plus, and a non-ASCII
        // letter, each of which the mapping must turn into the allowed set and then back.
        for (String word : new String[]{"ice cream", "o'clock", "T-shirt", "a/b+c", "café"}) {
            String save = Paths.TransWordNameToSaveName(word);
            assertTrue(save, save.matches("[A-Za-z0-9._~-]+"));
            assertEquals(word, Paths.GetWordNameBySaveName(save));
        }
        // A name made only of allowed characters comes out unchanged.
        assertEquals("SysConfig", Paths.TransWordNameToSaveName("SysConfig"));
    }

    @Test
    public void toolsReadWhatTheyWrite() throws Exception {
        byte[] buf = new byte[12];
        // Each call writes a value into four bytes at the given offset; offsets 2 and 6 give the
        // separate ranges 2 to 5 and 6 to 9 of the 12-byte buffer.
        Tools.FillLengthBytes(0x12345678L, buf, 2, 4);
        Tools.FillLengthBytes(-5L, buf, 6, 4);
        assertEquals(0x12345678, Tools.GetLengthIntForm(buf, 2));
        // Reading -5 back shows the sign survives the four-byte form, so the reader treats the
        // bytes as a signed int.
        assertEquals(-5, Tools.GetLengthIntForm(buf, 6));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("IndexDictionary.txt"));
            out.write("<IndexDictionary/>".getBytes(StandardCharsets.UTF_8));
        }
        // UnzipSingleFile takes the bytes of a zip holding one entry and returns that entry's
        // content, here the 18 bytes of the XML text.
        assertEquals("<IndexDictionary/>", Tools.ByteArrayToString(Tools.UnzipSingleFile(zip.toByteArray())));

        // The value -1 stands for no expiry and must map to a time later than now.
        assertTrue("expiretime=-1 is forever", Tools.CongvertStringTimeToLong("-1", "yyyy-MM-dd") > System.currentTimeMillis());
        assertTrue(Tools.CongvertStringTimeToLong("2020-01-01", "yyyy-MM-dd") < System.currentTimeMillis());
    }

    @Test
    public void userDataReadsEachItemAsItWasWritten() {
        UserData data = new UserData();
        LearnInfoWordItem reviewed = new LearnInfoWordItem();
        reviewed.WordName = "apple";
        reviewed.LastMemorizeTime = 1700000000000L;
        LearnInfoWordItem fresh = new LearnInfoWordItem();
        fresh.WordName = "bag";
        data.LearnInfos.add(reviewed);
        data.LearnInfos.add(fresh);
        WordTestInfo test = new WordTestInfo();
        test.PronunWrongLog = "apple";
        data.UpWordTestInfos.add(test);

        UserData back = (UserData) UserData.Build(data.ToBytes());
        // Items come back in the order they were added, which the index-based checks rely on.
        assertEquals(1700000000000L, back.LearnInfos.get(0).LastMemorizeTime);
        assertEquals("a word never reviewed keeps no review time", 0, back.LearnInfos.get(1).LastMemorizeTime);
        assertEquals("apple", back.UpWordTestInfos.get(0).PronunWrongLog);
    }

    @Test
    public void patternDictionaryReadsWhatItWrites() {
        OnePatternDicNode node = new OnePatternDicNode();
        node.Title = "I like ...";
        node.ChineseExplanation = "我喜欢……";
        node.PractiseBenchMark = 1;
        node.Parts.add(new OnePatternPart(SentenceStructEnum.Subject, "I like", false));
        node.Parts.add(new OnePatternPart(SentenceStructEnum.Object, "apples", true));
        node.Choices.add(new OneChoice("apple", "apples", "苹果", "我喜欢苹果"));
        // SetVersion and Add return the dictionary, so the chain builds a one-node dictionary with
        // version 3.
        PatternDictionary dic = new PatternDictionary().SetVersion("3").Add(node);

        // The factory parses the serialized bytes and must return a PatternDictionary, which the
        // cast and the null check confirm.
        PatternDictionary back = (PatternDictionary) new PatternDictionaryFactory().BuildFromByteArray(dic.ToBytes());
        assertNotNull(back);
        assertEquals("3", back.GetVersion());
        // Nodes are looked up by their Title.
        OnePatternDicNode got = (OnePatternDicNode) back.GetValue("I like ...");
        assertEquals("我喜欢……", got.ChineseExplanation);
        assertEquals(2, got.Parts.size());
        assertEquals(SentenceStructEnum.Object, got.Parts.get(1).Type);
        // The part's enum type and the third constructor argument, read back as IsMissingPart,
        // both survive serialization.
        assertTrue(got.Parts.get(1).IsMissingPart);
        assertEquals("苹果", got.Choices.get(0).ChineseContent);
    }
}
