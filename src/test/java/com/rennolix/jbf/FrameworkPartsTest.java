/*
 * Checks the framework's parts one by one by calling them directly: the TEA cipher, the record
 * store's pairs, the two bitmap font writers and how they read their index, text splitting, tag
 * parsing and key-code mapping. The phone is started once for the whole class, so every test
 * shares one MIDlet and its record stores.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennolix.jbf.text.JBHexWriter;
import com.rennolix.jbf.text.JBWexWriter;
import com.rennolix.jbf.util.JBUtil;
import com.rennolix.jbf.util.KeyCodeAdapter;
import com.rennolix.jbf.util.ParserUtility;
import com.rennolix.jbf.util.TEA;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameworkPartsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // NO_SERVER points at a port where nothing answers, so no test here reaches a score
        // server.
        Phone.start(Phone.NO_SERVER);
    }

    @Test
    public void teaDecryptsWhatItEncrypts() {
        TEA tea = new TEA(TEA.KEY.getBytes());
        byte[] text = "<menu>seventeen b</menu>".getBytes();
        assertArrayEquals(text, tea.decrypt(tea.encrypt(text)));
        // Eight bytes that this key never encrypted must come back as null from decrypt.
        assertNull("not a TEA block", tea.decrypt(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    public void recordStoreKeepsItsPairsAcrossANewInstanceEvenWithColonsInKeys() {
        // Each JBRecordStore with the same name reads the same store, so the second instance below
        // sees only what the first one saved.
        JBRecordStore store = new JBRecordStore("PARTS_TEST");
        store.put("score:mytop", "1200");
        store.put("M3-music", "OFF");
        store.putAndSave("score:myname", "");
        // The removal is checked only after the next putAndSave, so the test covers a removal
        // carried into the following save.
        store.remove("M3-music");

        store.putAndSave("score:top1", "a:b@c 100% 536"); // the server's list and a typed name may hold any character

        // A fresh instance must give back the empty value as "" rather than null, and the value
        // holding a colon, an @ and a percent sign unchanged.
        JBRecordStore again = new JBRecordStore("PARTS_TEST");
        assertEquals("1200", again.get("score:mytop"));
        assertEquals("", again.get("score:myname"));
        assertNull(again.get("M3-music"));
        assertEquals("a:b@c 100% 536", again.get("score:top1"));
    }

    @Test
    public void recordStoreLoadsThePairsBesideOneWithNoColon() throws Exception {
        // A record written without JBRecordStore: pieces end in @ and a colon splits key from
        // value, but the first piece has no colon.
        RecordStore raw = RecordStore.openRecordStore("PARTS_RAW", true);
        byte[] record = "lone@M3-music:OFF@".getBytes();
        raw.addRecord(record, 0, record.length);
        raw.closeRecordStore();
        // The piece with no colon must not stop the pair after it from loading.
        assertEquals("OFF", new JBRecordStore("PARTS_RAW").get("M3-music"));
    }

    @Test
    public void hexWriterDrawsATextAsOneImageOfTheGlyphWidths() {
        JBHexWriter writer = new JBHexWriter("/res/font_acilis.png", "/res/font_acilis.idx");
        Image image = writer.getImage("AB\u00e9"); // no glyph for e-acute: drawn as '?'
        // Each of the three glyphs here is 7 px wide, so the image is 21 by 11.
        assertEquals(3 * 7, image.getWidth());
        assertEquals(11, image.getHeight());

        int[] unknown = new int[7 * 11];
        int[] question = new int[7 * 11];
        // The third glyph starts at x 14, after two 7 px glyphs; its pixels must equal those of a
        // drawn '?'.
        image.getRGB(unknown, 0, 7, 14, 0, 7, 11);
        writer.getImage("?").getRGB(question, 0, 7, 0, 0, 7, 11);
        assertArrayEquals(question, unknown);
    }

    @Test
    public void writersReadAnIndexLongerThanTheirBuffer() throws Exception {
        StringBuilder index = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            index.append(String.format("X%05d:0:0:7:11:\n", i)); // 51,000 bytes of named glyphs
        }
        // The real font's index comes after the 3000 filler entries, so A is found only if the
        // writer keeps reading past its buffer.
        index.append(new String(Files.readAllBytes(Paths.get("target/classes/res/font_acilis.idx"))));
        // Written under target/test-classes so it can be loaded as the classpath resource
        // /big_font.idx.
        Files.write(Paths.get("target/test-classes/big_font.idx"), index.toString().getBytes());

        Image a = new JBHexWriter("/res/font_acilis.png", "/res/font_acilis.idx").getImage("A");
        Image big = new JBHexWriter("/res/font_acilis.png", "/big_font.idx").getImage("A");
        // The same width from both indexes shows that A's entry was read correctly after the
        // filler.
        assertEquals(a.getWidth(), big.getWidth());
        // X02999 is the last filler entry, looked up through the other writer; its height matches
        // the 11 in each filler line.
        assertEquals(11, new JBWexWriter("/res/font_acilis.png", "/big_font.idx").getImage("X02999").getHeight());
    }

    @Test
    public void splitTextKeepsInnerEmptyPiecesAndDropsTrailingOnes() {
        // "EG:" gives one piece because the trailing separator adds no empty piece, "TOP;;You:
        // 0;;" keeps the empty piece between its first two separators but drops both trailing
        // ones, and text without the separator comes back whole.
        assertArrayEquals(new String[] {"EG"}, JBUtil.splitText("EG:", ':'));
        assertArrayEquals(new String[] {"TOP", "", "You: 0"}, JBUtil.splitText("TOP;;You: 0;;", ';'));
        assertArrayEquals(new String[] {"load_menu_xml"}, JBUtil.splitText("load_menu_xml", ':'));
    }

    @Test
    public void parserReadsFirstValuesNumbersAndAllOptions() {
        String xml = "<node><id>M3</id><top_space>-12</top_space><element><option>ON</option><option>OFF</option></element></node>";
        assertEquals("M3", ParserUtility.getValue(xml, "id"));
        assertEquals("", ParserUtility.getValue(xml, "title"));
        // top_space holds -12, so negative numbers must parse; left_space is absent, so
        // getIntValue gets "" and returns 0.
        assertEquals(-12, ParserUtility.getIntValue(xml, "top_space"));
        assertEquals(0, ParserUtility.getIntValue(xml, "left_space"));
        assertArrayEquals(new String[] {"ON", "OFF"}, ParserUtility.getValues(xml, "option"));
    }

    @Test
    public void keyCodeAdapterNamesSoftKeysAndDigits() {
        // The soft keys map to -201 and -202, the characters '1' and '9' to 201 and 209, and FIRE
        // passes through unchanged.
        KeyCodeAdapter adapter = KeyCodeAdapter.getInstance();
        assertEquals(-201, adapter.adoptKeyCode(Phone.LEFT_SOFT));
        assertEquals(-202, adapter.adoptKeyCode(Phone.RIGHT_SOFT));
        assertEquals(201, adapter.adoptKeyCode('1'));
        assertEquals(209, adapter.adoptKeyCode('9'));
        assertEquals(Phone.FIRE, adapter.adoptKeyCode(Phone.FIRE));
    }
}
