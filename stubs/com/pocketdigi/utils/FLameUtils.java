// Stand-in for the FLameUtils JNI wrapper around LAME, which no registry serves: it encodes
// with jump3r (pure-Java LAME). The raw input is headerless 16-bit big-endian signed PCM, so it
// is first rewritten as a little-endian WAV file next to the mp3, which jump3r then encodes.
package com.pocketdigi.utils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FLameUtils {

	private final int channels;
	private final int sampleRate;
	private final int kbps;

	public FLameUtils(int channels, int sampleRate, int kbps) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.kbps = kbps;
	}

	/** Returns whether a non-empty mp3 was written. */
	public boolean raw2mp3(String rawPath, String mp3Path) {
		File mp3 = new File(mp3Path);
		File wav = new File(mp3Path + ".wav");
		try {
			writeWav(new File(rawPath), wav);
			String[] args = channels == 1
					? new String[] { "--silent", "-m", "m", "-b", String.valueOf(kbps), wav.getPath(), mp3Path }
					: new String[] { "--silent", "-b", String.valueOf(kbps), wav.getPath(), mp3Path };
			new de.sciss.jump3r.Main().run(args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wav.delete();
		}
		return mp3.isFile() && mp3.length() > 0;
	}

	private void writeWav(File raw, File wav) throws IOException {
		byte[] pcm = new byte[(int) raw.length() & ~1];
		DataInputStream in = new DataInputStream(new FileInputStream(raw));
		try {
			in.readFully(pcm);
		} finally {
			in.close();
		}
		// Big-endian samples to little-endian.
		for (int i = 0; i < pcm.length; i += 2) {
			byte b = pcm[i];
			pcm[i] = pcm[i + 1];
			pcm[i + 1] = b;
		}
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wav)));
		try {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + pcm.length));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1)); // PCM
			out.writeShort(Short.reverseBytes((short) channels));
			out.writeInt(Integer.reverseBytes(sampleRate));
			out.writeInt(Integer.reverseBytes(sampleRate * channels * 2));
			out.writeShort(Short.reverseBytes((short) (channels * 2)));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(pcm.length));
			out.write(pcm);
		} finally {
			out.close();
		}
	}
}
