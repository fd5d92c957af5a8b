package com.midenor.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Word books, pattern books, word audio and app updates: the static resource files under
 * /data/wordlists/, the word pictures of /data/icons/, the audio bundles of /audios&lt;Speaker&gt;,
 * the newest-version query of /Version.ashx and the APK download.
 */
public class WordsOps {

    /** Files served as /data/wordlists/&lt;name&gt; (book indexes, word books, pattern books). */
    public final Map<String, byte[]> WordListFiles = new ConcurrentHashMap<String, byte[]>();
    /** Audio requests received, as "speaker/word/sentence". */
    public final List<String> AudioRequests = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** Words the server has no recording for (answered 404, so the app falls back to TTS). */
    public final List<String> NoAudioWords = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** The newest app version offered by the update check. */
    public volatile int NewestVersionCode = 1;
    public volatile String NewestVersionName = "1.0";
    public volatile String NewestVersionDescription = "";
    /** The APK served by the download address. */
    public volatile byte[] Apk = DemoApk();
    /** Word pictures (plain PNG) served encrypted as /data/icons/&lt;word&gt;: one colour per word of the bundled dictionary. */
    public final Map<String, byte[]> WordPictures = new ConcurrentHashMap<String, byte[]>();

    private final BackendServer server;

    public WordsOps(BackendServer server) {
        // The book index lists the starter book of the app's assets (no version: read from the assets)
        // and a second book with a version, which the app downloads from here when it is chosen.
        WordListFiles.put("book_index.txt", Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ResProfile v=\"2\" idv=\"\">\n  <WordLists sum=\"2\">\n"
                + "    <i v=\"\" sn=\"小学入门词书\" mfn=\"\" sfn=\"Primary\" fn=\"starter_book.txt\" ms=\"\" ih=\"0\" it=\"0\" ws=\"8\" cs=\"2\" pc=\"\" ieb=\"1\" mss=\"1\"/>\n"
                + "    <i v=\"1\" sn=\"小学进阶词书\" mfn=\"\" sfn=\"Primary\" fn=\"more_book.txt\" ms=\"\" ih=\"0\" it=\"0\" ws=\"4\" cs=\"2\" pc=\"\" ieb=\"0\" mss=\"1\"/>\n"
                + "  </WordLists>\n</ResProfile>\n"));
        WordListFiles.put("more_book.txt", Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<WordBook Version=\"1\" Description=\"小学进阶词书\" MagicString=\"\">\n"
                + "  <Capter name=\"Unit 1\"><i>red</i><i>book</i></Capter>\n"
                + "  <Capter name=\"Unit 2\"><i>milk</i><i>sun</i></Capter>\n"
                + "</WordBook>\n"));
        WordListFiles.put("z_pattern_book_index.txt", Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ResProfile v=\"1\" idv=\"\">\n  <WordLists sum=\"1\">\n"
                + "    <i v=\"1\" sn=\"入门句式\" mfn=\"\" sfn=\"Primary\" fn=\"PB_starter.txt\" ms=\"\" ih=\"0\" it=\"0\" ws=\"2\" cs=\"1\" pc=\"\" ieb=\"0\" mss=\"1\"/>\n"
                + "  </WordLists>\n</ResProfile>\n"));
        WordListFiles.put("PB_starter.txt", Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<PatternBook Sum=\"2\" Version=\"1\" Description=\"入门句式\" it=\"0\" mss=\"1\" sfn=\"Primary\" sn=\"入门句式\" fn=\"PB_starter.txt\">\n"
                + "  <Capter sum=\"2\" name=\"Unit 1\"><i>I have ...</i><i>I like ...</i></Capter>\n"
                + "</PatternBook>\n"));

        this.server = server;
        for (String name : WordListFiles.keySet()) {
            Serve(name);
        }
        for (String speaker : new String[]{"Aria", "Guy", "Libby", "Connor"}) {
            server.On("/audios" + speaker, null, r -> Audio(speaker, r));
        }
        server.On("/Version.ashx", "get_newest_version", r -> Utf8("{\"ret\":\"success\",\"VersionCode\":" + NewestVersionCode
                + ",\"VersionName\":\"" + NewestVersionName + "\",\"Description\":\"" + NewestVersionDescription
                + "\",\"Url\":\"http://" + server.Address() + "/site/download/productId/2\"}"));
        server.On("/site/download/productId/2", null, r -> Apk);
        String[] words = {"apple", "banana", "cat", "green", "dog", "egg", "fish", "house", "red", "book", "milk", "sun"};
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            WordPictures.put(word, AccountOps.PicBytes(java.awt.Color.getHSBColor(i / (float) words.length, 0.8f, 0.9f)));
            server.On("/data/icons/" + word, null, r -> WordPictures.containsKey(word) ? AccountOps.EncryptPic(WordPictures.get(word)) : null);
        }
    }

    /** Adds or replaces a file of /data/wordlists/. */
    public void PutWordListFile(String name, byte[] data) {
        WordListFiles.put(name, data);
        Serve(name);
    }

    private void Serve(String name) {
        server.On("/data/wordlists/" + name, null, r -> WordListFiles.get(name));
    }

    /**
     * One bundle per word: byte 0 = slot count, then the little-endian int32 length of each slot
     * (Word, WordSpelling, BriefExplanation, EnglishSentence, SentenceExplanation, RememberWay,
     * Joke), then the payloads. There are no recordings here, so the word and the sentence slots
     * carry silent MP3 frames of about their spoken length.
     */
    private byte[] Audio(String speaker, BackendServer.Request r) {
        String word = r.Param("word");
        String sentence = r.Param("sentence");
        AudioRequests.add(speaker + "/" + word + "/" + sentence);
        if (word.isEmpty() || NoAudioWords.contains(word)) {
            return null;
        }
        byte[][] slots = new byte[7][];
        slots[0] = SilentMp3(1 + word.length() / 6);
        slots[3] = sentence.isEmpty() ? new byte[0] : SilentMp3(2 + sentence.length() / 12);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(slots.length);
        for (byte[] slot : slots) {
            int len = slot == null ? 0 : slot.length;
            for (int i = 0; i < 4; i++) {
                out.write((len >>> (8 * i)) & 0xFF);
            }
        }
        for (byte[] slot : slots) {
            if (slot != null) {
                out.write(slot, 0, slot.length);
            }
        }
        return out.toByteArray();
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz frames with empty audio data (about 26 ms each). */
    static byte[] SilentMp3(int seconds) {
        int frames = Math.max(1, seconds * 38);
        byte[] data = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            data[f * 417] = (byte) 0xFF;
            data[f * 417 + 1] = (byte) 0xFB;
            data[f * 417 + 2] = (byte) 0x90;
            data[f * 417 + 3] = (byte) 0x64;
        }
        return data;
    }

    /** A stand-in APK: a zip holding only a manifest placeholder. */
    private static byte[] DemoApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(new byte[64 * 1024]);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (Exception ee) {
            return new byte[0];
        }
    }

    private static byte[] Utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
