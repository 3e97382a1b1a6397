/*
 * Fixed command byte sequences that ScreenMessenger writes at the start of each outgoing UDP
 * packet, ahead of the payload and the random header. The two- and three-byte entries spell the
 * ASCII letters given in their comments. request, requestForRC and sendMessageForSS choose an
 * entry by numeric request code.
 */
package com.talsarel.school.teacher.control.udp;

/**
 * Every entry has at least two bytes, which buildPacket relies on because it adds the first two
 * into the header's last byte. For example, CMD_1 gives (0x61 + 0x79) % 256 = 0xDA.
 */
public class CommandBytes {

	// 查询命令
	public static final byte[] QUERY_STATUS = new byte[]{0x61, 0x7a};
	
	// 开始上课命令：ay
	public static final byte[] CMD_1 = new byte[] { 0x61, 0x79 };

	// 课堂研讨命令:by
	public static final byte[] CMD_2 = new byte[] { 0x62, 0x79 };

	// 设置声音音量命令:cy
	public static final byte[] CMD_3 = new byte[] { 0x63, 0x79 };

	// 下课命令:dy
	public static final byte[] CMD_4 = new byte[] { 0x64, 0x79 };

	// 连接教室设备命令:ey
	public static final byte[] CMD_5 = new byte[] { 0x65, 0x79 };

	// 遥控命令:ccs
	public static final byte[] CMD_CCS = new byte[] { 0x63, 0x63, 0x73 };

	// 向上:cdu
	public static final byte[] CMD_CDU = new byte[] { 0x63, 0x64, 0x75 };

	// 向下:cdd
	public static final byte[] CMD_CDD = new byte[] { 0x63, 0x64, 0x64 };

	// 向左:cdl
	public static final byte[] CMD_CDL = new byte[] { 0x63, 0x64, 0x6c };

	// 向右:cdr
	public static final byte[] CMD_CDR = new byte[] { 0x63, 0x64, 0x72 };

	// 确定:cet
	public static final byte[] CMD_CET = new byte[] { 0x63, 0x65, 0x74 };

	// 返回:cbc
	public static final byte[] CMD_CBC = new byte[] { 0x63, 0x62, 0x63 };

	// 主页:chm
	public static final byte[] CMD_CHM = new byte[] { 0x63, 0x68, 0x6D };

	// 音量:cvs
	public static final byte[] CMD_CVS = new byte[] { 0x63, 0x76, 0x73 };

	// 静音:cvm
	public static final byte[] CMD_CVM = new byte[] { 0x63, 0x76, 0x6D };

	// 地址簿:cmn
	public static final byte[] CMD_CMN = new byte[] { 0x63, 0x6D, 0x6E };

	// 截屏：csc
	public static final byte[] CMD_CSC = new byte[] { 0x63, 0x73, 0x63 };

	// 转换镜头:tz
	public static final byte[] CMD_TZ = new byte[] { 0x74, 0x7A };

	// 向上:T
	public static final byte[] CMD_T = new byte[] { 0x06, (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, 0x0C, 0x62 };

	// 向下:U
	public static final byte[] CMD_U = new byte[] { 0x06, (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, 0x0D, 0x63 };

	// 变焦+:V
	public static final byte[] CMD_V = new byte[] { 0x06, (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, (byte) 0x85, (byte) 0xDB };

	// 变焦-:W
	public static final byte[] CMD_W = new byte[] { 0x06, (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, 0x0D, 0x63 };

	// 变角:X
	public static final byte[] CMD_X = new byte[] { 0x06, (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, (byte) 0x86, (byte) 0xDC };

}
