/*
 * Declares fixed byte arrays and gives some of them readable names; nothing here builds, checks or
 * sends them. Every six-byte frame starts 0xa5, has 0x00 0x01 as its third and fourth bytes, and
 * ends with the low eight bits of the sum of its first five bytes. The named constants at the end
 * point at those same arrays rather than holding their own bytes.
 */
package com.talsarel.school.teacher.control.udp;

// Raw command frames for the control device.
public class ControlCommands {
	/**
	 * The only three-byte frame and the only one not starting with 0xa5, and it does not follow
	 * the sum rule the other frames keep: 0x74 + 0x7a is 0xee, not 0x06.
	 */
	public final static byte[] commandFrame01 = { (byte) 0x74, (byte) 0x7a,
			(byte) 0x06 };
	/**
	 * Worked example of the last byte: 0xa5 + 0xb0 + 0x00 + 0x01 + 0x00 = 0x156, and its low byte
	 * 0x56 is the final entry. Editing any of the first five bytes without recomputing the last
	 * one breaks this rule.
	 */
	public final static byte[] commandFrame02 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x56 };
	/**
	 * Differs from commandFrame02 only in the second byte, 0xb1 instead of 0xb0, which raises the
	 * sum and so the last byte by one. Through commandFrame47, each 0xb0 frame is followed by an
	 * 0xb1 frame with the same fifth byte.
	 */
	public final static byte[] commandFrame03 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x57 };
	/**
	 * A fifth byte of 0x01 instead of 0x00 also raises the last byte by one, to 0x57, so it
	 * matches commandFrame03's last byte although the two frames differ.
	 */
	public final static byte[] commandFrame04 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x57 };
	public final static byte[] commandFrame05 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x58 };
	/**
	 * With fifth byte 0x0f the last byte is 0x56 + 0x0f = 0x65.
	 */
	public final static byte[] commandFrame06 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x0f, (byte) 0x65 };
	public final static byte[] commandFrame07 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x0f, (byte) 0x66 };
	public final static byte[] commandFrame08 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x11, (byte) 0x67 };
	public final static byte[] commandFrame09 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x11, (byte) 0x68 };
	public final static byte[] commandFrame10 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x5e };
	public final static byte[] commandFrame11 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x5f };
	public final static byte[] commandFrame12 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x09, (byte) 0x5f };
	public final static byte[] commandFrame13 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x09, (byte) 0x60 };
	/**
	 * Here the sum passes one byte: 0x156 + 0x80 = 0x1d6, and only the low byte 0xd6 is kept, with
	 * the carry dropped.
	 */
	public final static byte[] commandFrame14 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x80, (byte) 0xd6 };
	public final static byte[] commandFrame15 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x80, (byte) 0xd7 };
	public final static byte[] commandFrame16 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x81, (byte) 0xd7 };
	public final static byte[] commandFrame17 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x81, (byte) 0xd8 };
	public final static byte[] commandFrame18 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x0a, (byte) 0x60 };
	public final static byte[] commandFrame19 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x0a, (byte) 0x61 };
	/**
	 * 0x56 + 0x89 = 0xdf for this 0xb0 form, and the 0xb1 form below ends in 0xe0.
	 */
	public final static byte[] commandFrame20 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x40, (byte) 0x96 };
	public final static byte[] commandFrame21 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x40, (byte) 0x97 };
	public final static byte[] commandFrame22 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x89, (byte) 0xdf };
	public final static byte[] commandFrame23 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x89, (byte) 0xe0 };
	public final static byte[] commandFrame24 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x8a, (byte) 0xe0 };
	public final static byte[] commandFrame25 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x8a, (byte) 0xe1 };
	public final static byte[] commandFrame26 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x03, (byte) 0x59 };
	public final static byte[] commandFrame27 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x03, (byte) 0x5a };
	public final static byte[] commandFrame28 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x04, (byte) 0x5a };
	public final static byte[] commandFrame29 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x04, (byte) 0x5b };
	public final static byte[] commandFrame30 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x05, (byte) 0x5b };
	public final static byte[] commandFrame31 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x05, (byte) 0x5c };
	public final static byte[] commandFrame32 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x07, (byte) 0x5d };
	public final static byte[] commandFrame33 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x07, (byte) 0x5e };
	public final static byte[] commandFrame34 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x06, (byte) 0x5c };
	public final static byte[] commandFrame35 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x06, (byte) 0x5d };
	/**
	 * Holds the same six bytes as commandFrame10, just as commandFrame37 to commandFrame39 match
	 * commandFrame11 to commandFrame13. Each is still its own array, so == tells them apart while
	 * Arrays.equals does not.
	 */
	public final static byte[] commandFrame36 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x5e };
	public final static byte[] commandFrame37 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x5f };
	public final static byte[] commandFrame38 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x09, (byte) 0x5f };
	public final static byte[] commandFrame39 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x09, (byte) 0x60 };
	public final static byte[] commandFrame40 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x0c, (byte) 0x62 };
	public final static byte[] commandFrame41 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x0c, (byte) 0x63 };
	public final static byte[] commandFrame42 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x0d, (byte) 0x63 };
	public final static byte[] commandFrame43 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x0d, (byte) 0x64 };
	public final static byte[] commandFrame44 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x85, (byte) 0xdb };
	public final static byte[] commandFrame45 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x85, (byte) 0xdc };
	public final static byte[] commandFrame46 = { (byte) 0xa5, (byte) 0xb0,
			(byte) 0x00, (byte) 0x01, (byte) 0x86, (byte) 0xdc };
	public final static byte[] commandFrame47 = { (byte) 0xa5, (byte) 0xb1,
			(byte) 0x00, (byte) 0x01, (byte) 0x86, (byte) 0xdd };
	/**
	 * From here the second byte is 0xbc or 0xbd. Their base sum 0xa5 + 0xbc + 0x00 + 0x01 is
	 * 0x162, so the last byte is 0x62 plus the fifth byte: 0x62 + 0x02 = 0x64 here, and one more
	 * for the 0xbd form.
	 */
	public final static byte[] commandFrame48 = { (byte) 0xa5, (byte) 0xbc,
			(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x64 };
	public final static byte[] commandFrame49 = { (byte) 0xa5, (byte) 0xbd,
			(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x65 };
	public final static byte[] commandFrame50 = { (byte) 0xa5, (byte) 0xbc,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x6a };
	public final static byte[] commandFrame51 = { (byte) 0xa5, (byte) 0xbd,
			(byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x6b };
	/**
	 * 0x62 + 0x0c = 0x6e.
	 */
	public final static byte[] commandFrame52 = { (byte) 0xa5, (byte) 0xbc,
			(byte) 0x00, (byte) 0x01, (byte) 0x0c, (byte) 0x6e };
	/**
	 * 0x62 + 0x05 = 0x67, and the 0xbd form below ends in 0x68.
	 */
	public final static byte[] commandFrame53 = { (byte) 0xa5, (byte) 0xbc,
			(byte) 0x00, (byte) 0x01, (byte) 0x05, (byte) 0x67 };
	public final static byte[] commandFrame54 = { (byte) 0xa5, (byte) 0xbd,
			(byte) 0x00, (byte) 0x01, (byte) 0x05, (byte) 0x68 };
	public final static byte[] commandFrame55 = { (byte) 0xa5, (byte) 0xbc,
			(byte) 0x00, (byte) 0x01, (byte) 0x04, (byte) 0x66 };
	public final static byte[] commandFrame56 = { (byte) 0xa5, (byte) 0xbd,
			(byte) 0x00, (byte) 0x01, (byte) 0x04, (byte) 0x67 };

	/**
	 * Names used by the classroom control screen; each pair is sent first, then second.
	 */
	public final static byte[] LIGHT_OFF_FIRST = commandFrame02;
	/**
	 * Each name refers to the same array object as its commandFrame field, not a copy. final stops
	 * the field from being reassigned but not its elements from being written, so changing a byte
	 * through either name changes what both hold. These names cover twelve of the fifty-six
	 * frames.
	 */
	public final static byte[] LIGHT_OFF_SECOND = commandFrame03;
	/**
	 * The ON pair differs from the OFF pair only in the fifth byte, 0x01 against 0x00. In every
	 * pair here the FIRST array has 0xb0 as its second byte and the SECOND array has 0xb1.
	 */
	public final static byte[] LIGHT_ON_FIRST = commandFrame04;
	public final static byte[] LIGHT_ON_SECOND = commandFrame05;
	/**
	 * The volume pairs use fifth bytes 0x0f for down and 0x11 for up.
	 */
	public final static byte[] VOLUME_DOWN_FIRST = commandFrame06;
	public final static byte[] VOLUME_DOWN_SECOND = commandFrame07;
	public final static byte[] VOLUME_UP_FIRST = commandFrame08;
	public final static byte[] VOLUME_UP_SECOND = commandFrame09;
	/**
	 * The voice pairs use the 0x80 and 0x81 frames, whose sums pass 0xff, so their last bytes,
	 * 0xd6 to 0xd8, are truncated sums.
	 */
	public final static byte[] VOICE_OFF_FIRST = commandFrame14;
	public final static byte[] VOICE_OFF_SECOND = commandFrame15;
	public final static byte[] VOICE_ON_FIRST = commandFrame16;
	public final static byte[] VOICE_ON_SECOND = commandFrame17;

}
