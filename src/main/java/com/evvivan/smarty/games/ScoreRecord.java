/*
 * Holds one game's score record (average points, rounds played, challenge record and twelve level
 * values) and turns it into an AES-encrypted hex string and back. encrypt encrypts the toString
 * text and hex-encodes it; decrypt reverses this and parses the fields in the same order, so both
 * must share the format, key and IV.
 */
package com.evvivan.smarty.games;

import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evvivan.smarty.spelling.HexCodec;

/**
 * Record de un juego, guardado cifrado con AES
 * 
 * Formato: media de puntos | rondas jugadas | récord del reto | nivel#nivel#...# |
 * */

public class ScoreRecord {
	private double averagePoints = 0;
	private int roundsPlayed = 0;
	private int challengeRecord = 0;
	private int levels[] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	final byte[] key = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	public ScoreRecord() {
	}

	public double getAveragePoints() {
		return averagePoints;
	}

	public void setAveragePoints(double averagePoints) {
		this.averagePoints = averagePoints;
	}

	public int getRoundsPlayed() {
		return roundsPlayed;
	}

	public void setRoundsPlayed(int roundsPlayed) {
		this.roundsPlayed = roundsPlayed;
	}

	public int[] getLevels() {
		return levels;
	}

	public void setLevels(int[] levels) {
		this.levels = levels;
	}

	public int getChallengeRecord() {
		return challengeRecord;
	}

	public void setChallengeRecord(int challengeRecord) {
		this.challengeRecord = challengeRecord;
	}

	public String encrypt() {
		String encrypted = "";
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keys = new SecretKeySpec(key, "AES");
			c.init(Cipher.ENCRYPT_MODE, keys, new IvParameterSpec(new byte[16]));
			// Both methods use AES/CBC with PKCS5 padding and the same key and IV, so decrypt can
			// read what encrypt wrote. Any failure is printed, and encrypt then returns an empty
			// string.
			byte[] out = c.doFinal(toString().getBytes());
			encrypted = HexCodec.encode(out);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return encrypted;
	}

	public void decrypt(String encrypted) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keys = new SecretKeySpec(key, "AES");
			c.init(Cipher.DECRYPT_MODE, keys, new IvParameterSpec(new byte[16]));
			byte[] out = HexCodec.decode(encrypted);
			// Fields are set one by one as they parse, so on a failure the fields already set keep
			// their new values. Level tokens fill levels from index 0, and a thirteenth token
			// would run past the array and end in the catch.
			String buffer = new String(c.doFinal(out));

			StringTokenizer items = new StringTokenizer(buffer, "|");
			averagePoints = Double.parseDouble(items.nextToken());
			roundsPlayed = Integer.parseInt(items.nextToken());
			challengeRecord = Integer.parseInt(items.nextToken());
			String levelsTable = items.nextToken();
			int p = 0;
			StringTokenizer tt = new StringTokenizer(levelsTable, "#");
			while (tt.hasMoreElements()) {
				levels[p] = Integer.parseInt(tt.nextToken());
				p++;
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	@Override
	public String toString() {
		String record = "";
		// With average 3.5, 10 rounds, challenge 7 and every level 0, the result is
		// 3.5|10|7|0#0#0#0#0#0#0#0#0#0#0#0#|; the final # yields no empty token when decrypt
		// splits on #.
		record += averagePoints + "|";
		record += roundsPlayed + "|";
		record += challengeRecord + "|";
		for (int i = 0; i < levels.length; i++) {
			record += levels[i] + "#";
		}
		record += "|";
		return record;
	}
}
