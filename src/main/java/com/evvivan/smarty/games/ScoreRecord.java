package com.evvivan.smarty.games;

import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evvivan.smarty.spelling.HexCodec;

/**
 * Record de un juego, guardado cifrado con AES
 * 
 * Formato: tiempo | puntos | ronda | v#v#...# |
 * */

public class ScoreRecord {
	private double time = 0;
	private int score = 0;
	private int round = 0;
	private int times[] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	final byte[] key = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	public ScoreRecord() {
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int[] getTimes() {
		return times;
	}

	public void setTimes(int[] times) {
		this.times = times;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public String encrypt() {
		String encrypted = "";
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keys = new SecretKeySpec(key, "AES");
			c.init(Cipher.ENCRYPT_MODE, keys, new IvParameterSpec(new byte[16]));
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
			String buffer = new String(c.doFinal(out));

			StringTokenizer items = new StringTokenizer(buffer, "|");
			time = Double.parseDouble(items.nextToken());
			score = Integer.parseInt(items.nextToken());
			round = Integer.parseInt(items.nextToken());
			String timesTable = items.nextToken();
			int p = 0;
			StringTokenizer tt = new StringTokenizer(timesTable, "#");
			while (tt.hasMoreElements()) {
				times[p] = Integer.parseInt(tt.nextToken());
				p++;
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	@Override
	public String toString() {
		String record = "";
		record += time + "|";
		record += score + "|";
		record += round + "|";
		for (int i = 0; i < times.length; i++) {
			record += times[i] + "#";
		}
		record += "|";
		return record;
	}
}
