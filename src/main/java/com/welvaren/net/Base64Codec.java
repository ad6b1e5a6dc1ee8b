/*
 * Decodes standard Base64 text into bytes. The static initializer fills a 128-entry table from
 * ASCII characters to 6-bit values and a table of the 64 alphabet characters. decode removes
 * spaces, tabs, CR and LF in place and requires a multiple of four characters. It turns every
 * four-character group except the last into three bytes, then handles the last group on its own so
 * that one or two '=' padding characters are accepted there. Bad input returns null instead of
 * throwing.
 */
package com.welvaren.net;

public final class Base64Codec {
	
	/**
     * 将ASCII映射到Base64 索引的 Map 表。不在base64列表中的值都会被映射为
     *{@code -1}.
     */
    private static final byte[] decodeTable;
    /**
     * Index-to-character table: 0–25 map to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to '0'–'9', 62 to '+'
     * and 63 to '/'.
     */
    private static final char[] encodeTable;
    
    static {
    	decodeTable = new byte[128];
        encodeTable = new char[64];

        // Every slot starts at -1, so only the alphabet characters set below decode; isBase64Char
        // treats -1 as a rejected character.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        // For example, 'C' maps to 2.
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // For example, 'c' maps to 2 + 26 = 28.
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        // For example, '7' maps to 7 + 52 = 59.
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++)
            encodeTable[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            encodeTable[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            encodeTable[i] = (char) ('0' + j);
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
    
    /**
     * Moves the non-whitespace characters to the front of the same array and returns how many
     * there are. Characters past that count are leftovers and must not be read. A null array gives
     * 0.
     */
    private static int stripWhitespace(char[] chars) {
        int size = 0;

        if (chars != null) {
            for (char c : chars) {
                if (!isWhitespace(c)) {
                    chars[size++] = c;
                }
            }
        }
        return size;
    }
    
    /**
     * Tests the indicated character for whether it is 'whitespace'.
     *
     * Space、tab、回车、line feeds 都会被看作是whitespace
     *并被去掉以规范编码字符串的长度。
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
    
    /**
     * 将 Base64 编码字符串解码成二进制数据
     * Base64 字符转换为二进制数据，忽略空格字符
     * @param string
     *            Base64 编码字符串
     * @return 二进制数据，或者返回null 如果参数编码无效
     */
    public static byte[] decode(String string) {
		if(string != null){
			char[] chars = string.toCharArray();
			int charsLength = stripWhitespace(chars);

			// For example, "QUI" has length 3 and returns null.
			if (charsLength % 4 != 0) {
				return null; // wrong padding
			}

			int quadCount = charsLength / 4;
			// Empty or all-whitespace input gives an empty array, not null.
			if (quadCount == 0) {
				return new byte[0];
			}

			// Sized for full groups of four. When the last group is padded, a shorter copy is
			// returned instead.
			byte[] res = new byte[quadCount * 3];
			int pos = 0;
			int resPos = 0;
			// Stops one group early so the last group, the only place padding is allowed, is
			// handled below.
			for (int i = 0; i < quadCount - 1; i++) {
				if (!(isBase64Char(chars[pos])
						&& isBase64Char(chars[pos + 1])
						&& isBase64Char(chars[pos + 2]) && isBase64Char(chars[pos + 3]))) {
					return null; // illegal char
				}
				byte b1 = decodeTable[chars[pos++]];
				byte b2 = decodeTable[chars[pos++]];
				byte b3 = decodeTable[chars[pos++]];
				byte b4 = decodeTable[chars[pos++]];

				// Each group of four carries 24 bits. For example, "TWFu" gives 19, 22, 5, 46,
				// which become bytes 77, 97 and 110 ("Man"). The byte cast drops the bits above 8
				// in the third byte.
				res[resPos++] = (byte) ((b1 << 2) | (b2 >> 4));
				res[resPos++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				res[resPos++] = (byte) ((b3 << 6) | b4);
			}
			// The first two characters of the last group must be alphabet characters. '=' is only
			// accepted in the third and fourth positions.
			if (!isBase64Char(chars[pos]) || !isBase64Char(chars[pos + 1])) {
				return null; // illegal char
			}
			byte b1 = decodeTable[chars[pos++]];
			byte b2 = decodeTable[chars[pos++]];
			char c3 = chars[pos++];
			char c4 = chars[pos];
			if (isBase64Char(c3) && isBase64Char(c4)) {
				byte b3 = decodeTable[c3];
				byte b4 = decodeTable[c4];

				res[resPos++] = (byte) ((b1 << 2) | (b2 >> 4));
				res[resPos++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				res[resPos] = (byte) ((b3 << 6) | b4);
				return res;
			}
			// For "xx==" only one byte is emitted, so the low 4 bits of b2 must be zero. For
			// example, "QQ==" gives 16, 16, which becomes byte 65.
			if (isPadding(c3) && isPadding(c4)) {
				if ((b2 & 0xf) != 0) {
					return null; // illegal padding
				}
				byte[] tmp = new byte[resPos + 1];
				System.arraycopy(res, 0, tmp, 0, resPos);
				tmp[resPos] = (byte) ((b1 << 2) | (b2 >> 4));
				return tmp;
			}
			// For "xxx=" two bytes are emitted, so the low 2 bits of b3 must be zero. A pattern
			// such as "xx=y" falls through to null.
			if (isBase64Char(c3) && isPadding(c4)) {
				byte b3 = decodeTable[c3];
				if ((b3 & 3) != 0) {
					return null; // illegal padding
				}
				byte[] tmp = new byte[resPos + 2];
				System.arraycopy(res, 0, tmp, 0, resPos);
				tmp[resPos] = (byte) ((b1 << 2) | (b2 >> 4));
				tmp[resPos + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				return tmp;
			}
			return null; // illegal char
		}else{
			return null;
		}
    }
    
    private static boolean isPadding(char c) {
        return c == '=';
    }
    
	/**
	 * 判断特定的字符是否是 base64 编码定义的正常字符.
	 * 
	 */
	private static boolean isBase64Char(char c) {
		// The c < 128 test keeps the index inside the table, so non-ASCII characters are rejected.
		return (c < 128) && (decodeTable[c] != -1);
	}
}
