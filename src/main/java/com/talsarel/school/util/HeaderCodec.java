/*
 * Builds and checks a time-stamped client header. buildPayload turns the current Hong Kong time
 * into an eight-byte DES key, encrypts the client name with it, and scatters the key bytes through
 * the ciphertext at offsets chosen by the minute and second. checkClientType reverses these steps:
 * it reads the minute and second back from the first two bytes, gathers the key bytes, rebuilds
 * the time and rejects it if it is too far from now, then decrypts and matches the client name.
 * getHeaders Base64-encodes a header for the android name, and main prints one as hex and then
 * checks it back.
 */
package com.talsarel.school.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HeaderCodec
{
	/**
	 * Shared prefix of the three client names. buildPayload encrypts prefix plus suffix, and
	 * checkClientType matches the decrypted text against the same three names.
	 */
	private final static String csAppKey = "dh_client_";
	/**
	 * Bound compared in checkClientType against the millisecond difference between the decoded
	 * time and now, in both directions.
	 */
	private final static int MaxTimeDiff = 1800;

	// 检查客户端类型
	private int checkClientType(byte[] headerCode)
	{
		// 检测长度是否符合
		if (headerCode.length < 42)
			return 0;

		// 可能的客户端字符串
		final String[] allPossibleValues = new String[] { csAppKey + "ios", csAppKey + "android", csAppKey + "others" };
		// Returns 1, 2 or 3 (the matched name's index plus one). Returns -1 when the decoded time
		// is outside the window. Returns 0 for input under 42 bytes, an unparsable time or no
		// match. The key table and its per-second bumps must stay identical to buildPayload's, or
		// every header decodes to a wrong time.
		final byte[] xorKey = new byte[] { 22, 22, 65, 84, 48, 18, 36 };

		byte[] datetime = new byte[7]; // 日期时间数字表示　byte 有符号.
		byte[] desPwd = new byte[8]; // DES密码部份
		byte[] insertPos = new byte[8];

		// 根据第二个字节除3的余数计算补足数
		int repCharPos = headerCode[1] % 3;
		// headerCode[1] and headerCode[0] are the second- and minute-bearing key bytes that
		// buildPayload copied to the front. Undoing the mask adjustment that depends on the second
		// recovers the second first, and then the minute, before any other byte can be located.
		int repCharCount = 0;
		if (repCharPos != 0)
		{
			repCharCount = 3 - repCharPos;
		}

		datetime[6] = (byte) (headerCode[1] - 36 - repCharCount);
		datetime[5] = (byte) (headerCode[0] - 18 - datetime[6] % 12);

		// 根据分、秒计算密码字节的插入位置
		insertPos[0] = (byte) (datetime[5] / 10);
		// Must mirror buildPayload's offset rule exactly, or the wrong bytes are taken as the key.
		insertPos[1] = (byte) (insertPos[0] + 1);
		insertPos[2] = (byte) (datetime[5] % 10 + 7);
		insertPos[3] = (byte) (insertPos[2] + 1);
		insertPos[4] = (byte) (datetime[6] / 10 + 17);
		insertPos[5] = (byte) (insertPos[4] + 1);
		insertPos[6] = (byte) (datetime[6] % 10 + 24);
		insertPos[7] = (byte) (insertPos[6] + 1);

		// 有一些变化
		xorKey[0] += (byte) (datetime[6] % 2);
		xorKey[1] += (byte) (datetime[6] % 3);
		xorKey[2] += (byte) (datetime[6] % 4);
		xorKey[3] += (byte) (datetime[6] % 6);
		xorKey[4] += (byte) (datetime[6] % 9);
		xorKey[5] += (byte) (datetime[6] % 12);
		xorKey[6] += (byte) (datetime[6] % 3);

		for (int i = 0; i < 8; i++)
		{
			// Gathers all eight key bytes. Removing the adjusted mask from the first seven gives
			// century, year, month, day, hour, minute and second; the minute and second overwrite
			// the values read from the first two bytes.
			desPwd[i] = headerCode[insertPos[i] + 2];

			if (i != 7)
				datetime[i] = (byte) (desPwd[i] - xorKey[i]);
		}

		// Year is century times 100 plus the two-digit part, which inverts buildPayload's split.
		String sz = String.format("%d/%d/%d %d:%d:%d", datetime[0] * 100 + datetime[1], // year
				datetime[2], // month
				datetime[3], // day
				datetime[4], // hour
				datetime[5], // minut
				datetime[6]);// sec

		// 检测时间
		long millisecond = 0;
		Date dateNow = null;
		// Parsed in the same zone that buildPayload reads its calendar in, so a round trip does
		// not depend on the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		try
		{
			dateNow = new Date();
			Date dateOld = sdf.parse(sz);
			millisecond = dateOld.getTime() - dateNow.getTime();
		}
		catch (Exception e)
		{
			// A time string that does not parse counts as an unknown client (0), not as an
			// out-of-window time.
			return 0;
		}

		if (millisecond > MaxTimeDiff || millisecond < -MaxTimeDiff)
		{
			return -1;
		}

		// 解密客户端字符串
		int oldLen = headerCode.length - 10; // 原始长度
		// Ciphertext length is the header minus the two leading bytes and the eight key bytes.
		byte[] oldData = new byte[oldLen]; // 原始数据部份

		// 第二步，从headerCode保存到oldData
		if (insertPos[0] != 0)
		{
			// Inverse of buildPayload's interleave: each run between key bytes is copied back into
			// one contiguous buffer. adPos below is the ciphertext index just after key i-1 (its
			// offset plus one, minus the i keys skipped), and desPos is the header index after
			// that key.
			System.arraycopy(headerCode, 2, oldData, 0, insertPos[0]);
		}

		for (int i = 1; i < 8; i++)
		{
			int adPos = insertPos[i - 1] - i + 1; // adPos -- oldData Pos
			int desPos = insertPos[i - 1] + 3; // desPos Pos
			int totalCopyLen = insertPos[i] - insertPos[i - 1] - 1;

			if ((adPos + totalCopyLen) > headerCode.length)
				totalCopyLen = headerCode.length - adPos;

			if (totalCopyLen > 0)
				System.arraycopy(headerCode, desPos, oldData, adPos, totalCopyLen);
		}

		{ // 拷贝最后一个插入位置之后的数据
			int adPos = insertPos[7] - 7;
			int desPos = insertPos[7] + 3;
			int copyLen = headerCode.length - desPos;

			if (copyLen > 0)
				System.arraycopy(headerCode, desPos, oldData, adPos, copyLen);
		}

		// 第三步 解密
		byte[] oldData_iv = new DesCipher().DesEncrypt(desPwd, oldData, 0);

		// 转化为字符串
		String header = new String(oldData_iv);

		// The decrypted text may carry buildPayload's zero padding, so only a prefix of each
		// candidate's length is compared.
		for (int i = 0; i < allPossibleValues.length; i++)
		{
			String ps = allPossibleValues[i];

			if ( header.substring(0, ps.length()).equals(ps))
				return i + 1;
		}

		return 0;
	}

	// Build Package
	private byte[] buildPayload(byte[] oldData)
	{
		// Output is ten bytes longer than the ciphertext. Bytes 0 and 1 repeat key bytes 5 and 6,
		// and the eight key bytes are woven into the ciphertext from byte 2 onward.
		if (oldData.length <= 0)
		{
			throw new RuntimeException("input params illegal!");
		}

		final byte[] xorKey = new byte[] { 22, 22, 65, 84, 48, 18, 36 };

		byte[] datetime = new byte[7]; // 日期时间数字表示 byte 有符号.
		byte[] desPwd = new byte[8]; // DES密码部份
		byte[] insertPos = new byte[8];

		// 获取时间以便制造其他参数
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Hongkong"));

		// set data array
		int year = now.get(Calendar.YEAR); // 年
		// Year is split into century and last two digits so each fits a signed byte. Month gets
		// one added because Calendar months start at 0.
		datetime[0] = (byte) (year / 100);
		datetime[1] = (byte) (year % 100);
		datetime[2] = (byte) (now.get(Calendar.MONTH) + 1); // 月
		datetime[3] = (byte) now.get(Calendar.DAY_OF_MONTH); // 日
		datetime[4] = (byte) now.get(Calendar.HOUR_OF_DAY); // 小时
		datetime[5] = (byte) now.get(Calendar.MINUTE); // 分
		datetime[6] = (byte) now.get(Calendar.SECOND);

		// 根据分、秒计算密码字节的插入位置
		insertPos[0] = (byte) (datetime[5] / 10);
		// Offsets come in adjacent pairs. For minute 37 and second 45 they are
		// 3,4,14,15,21,22,29,30, and each key byte lands two further on, at header bytes
		// 5,6,16,17,23,24,31,32. Second 59 gives header byte 36, which is still inside
		// checkClientType's 42-byte minimum.
		insertPos[1] = (byte) (insertPos[0] + 1);
		insertPos[2] = (byte) (datetime[5] % 10 + 7);
		insertPos[3] = (byte) (insertPos[2] + 1);
		insertPos[4] = (byte) (datetime[6] / 10 + 17);
		insertPos[5] = (byte) (insertPos[4] + 1);
		insertPos[6] = (byte) (datetime[6] % 10 + 24);
		insertPos[7] = (byte) (insertPos[6] + 1);

		// 有一些变化
		xorKey[0] += (byte) (datetime[6] % 2);
		// Each mask byte gets a bump that depends on the second, so identical date fields give a
		// different key every second. checkClientType applies the same bumps.
		xorKey[1] += (byte) (datetime[6] % 3);
		xorKey[2] += (byte) (datetime[6] % 4);
		xorKey[3] += (byte) (datetime[6] % 6);
		xorKey[4] += (byte) (datetime[6] % 9);
		xorKey[5] += (byte) (datetime[6] % 12);
		xorKey[6] += (byte) (datetime[6] % 3);

		for (int i = 0; i < 7; i++)
		{
			// Key byte i is time field i plus mask byte i.
			desPwd[i] = (byte) (datetime[i] + xorKey[i]);
		}

		// DES加密
		byte[] newData_iv;
		{
			DesCipher desCipher = new DesCipher();
			int encLen = oldData.length;
			// Input shorter than 32 bytes is zero-padded to 32; checkClientType's 42-byte minimum
			// equals this 32 plus the ten extra header bytes. Longer input is used as it is.
			if (encLen < 32)
				encLen = 32;
			byte[] encData = new byte[encLen];
			for (int i = oldData.length; i < encLen; i++)
			{
				encData[i] = 0;
			}
			System.arraycopy(oldData, 0, encData, 0, oldData.length);

			//加密
			newData_iv = desCipher.DesEncrypt(desPwd, encData, 1);
		}

		// 随机向量加密结果保存到新数组
		int newDataLen = newData_iv.length + 10;
		byte[] newData = new byte[newDataLen];

		// 前两个字节保存DES密码的第5、6位
		{
			// Exposes the minute- and second-bearing key bytes up front so the decoder can compute
			// every offset before anything else.
			newData[0] = desPwd[5];
			newData[1] = desPwd[6];
		}

		// 在插入位置保存DES密码
		for (int i = 0; i < 8; i++)
		{
			// Key bytes are placed first, and the copies below fill only the gaps between them.
			newData[insertPos[i] + 2] = desPwd[i];
		}

		// 第二步，从0-insertPos[0]保存到newData[2]
		if (insertPos[0] != 0)
		{
			// Ciphertext fills the gaps in order. With offsets 3,4,14: ciphertext 0-2 goes to
			// bytes 2-4, nothing goes between the adjacent keys at 5 and 6, and ciphertext 3-11
			// goes to bytes 7-15.
			System.arraycopy(newData_iv, 0, newData, 2, insertPos[0]);
		}
		
		for (int i = 1; i < 8; i++)
		{
			int adPos = insertPos[i - 1] - i + 1; // adPos -- oldData Pos
			int desPos = insertPos[i - 1] + 3; // desPos Pos
			int totalCopyLen = insertPos[i] - insertPos[i - 1] - 1;

			if ((adPos + totalCopyLen) > newData_iv.length)
				totalCopyLen = newData_iv.length - adPos;

			if (totalCopyLen > 0)
				System.arraycopy(newData_iv, adPos, newData, desPos, totalCopyLen);
		}
		
		{ // 拷贝insertPos[7]--8-newData_iv.Len()
			// Everything after the last key byte goes to the tail of the buffer.
			int adPos = insertPos[7] - 7;
			int desPos = insertPos[7] + 3;
			int copyLen = newData_iv.length - adPos;

			if (copyLen > 0)
				System.arraycopy(newData_iv, adPos, newData, desPos, copyLen);
		}
		return newData;
	}

	/**
	 * Each call gives a different header, because the key depends on the current time.
	 */
	public static String getHeaders()
	{
		HeaderCodec hc = new HeaderCodec();
		
		byte[] headerCode = hc.buildPayload((csAppKey + "android").getBytes());
		return Base64Util.encode(headerCode);
	}
	
	public static void main(String[] args)
	{
		HeaderCodec hc = new HeaderCodec();
		
		// Round-trip check that prints the header as hex and then the decoded type; the android
		// name decodes to 2 when accepted.
		byte[] headerCode = hc.buildPayload((csAppKey + "android").getBytes());

		System.out.println("encrypt result length " + headerCode.length);

		for (int i = 0; i < headerCode.length; i++)
		{
			String byteString = String.format("%02X", headerCode[i]);
			System.out.print(byteString);
		}

		System.out.println();

		int clientType = hc.checkClientType(headerCode);
		System.out.println("decrypt result:" + clientType);
	}
}
