/*
 * Checks that hex text round-trips bytes and that a ScoreRecord survives being encrypted to hex
 * and read back.
 */
package com.evvivan.smarty.spelling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evvivan.smarty.games.ScoreRecord;

import org.junit.Test;

public class HexCodecTest {

    @Test
    public void encodesTwoDigitsAByteAndDecodesBack() {
        byte[] bytes = {0, 15, 16, (byte) 0xab, (byte) 0xff};
        // Each byte becomes two lowercase digits, with a leading zero below 16.
        assertEquals("000f10abff", HexCodec.encode(bytes));
        assertArrayEquals(bytes, HexCodec.decode("000f10abff"));
        assertArrayEquals(bytes, HexCodec.decode("000F10ABFF"));
        // Odd length and non-hex digits both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> HexCodec.decode("abc"));
        assertThrows(IllegalArgumentException.class, () -> HexCodec.decode("zz"));
    }

    @Test
    public void scoreRecordSurvivesEncryptAndDecrypt() {
        ScoreRecord record = new ScoreRecord();
        record.setAveragePoints(512.25);
        record.setRoundsPlayed(31);
        record.setChallengeRecord(4200);
        record.setLevels(new int[]{5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 0});
        String stored = record.encrypt();
        // Every 32 hex digits stand for 16 bytes.
        assertEquals(0, stored.length() % 32);

        ScoreRecord read = new ScoreRecord();
        read.decrypt(stored);
        assertEquals(512.25, read.getAveragePoints(), 0);
        assertEquals(31, read.getRoundsPlayed());
        assertEquals(4200, read.getChallengeRecord());
        assertArrayEquals(record.getLevels(), read.getLevels());

        ScoreRecord broken = new ScoreRecord();
        // Dropping the first byte makes the text unreadable; decrypt does not throw and leaves the
        // fields at 0.
        broken.decrypt(stored.substring(2));
        assertEquals(0, broken.getRoundsPlayed());
    }
}
