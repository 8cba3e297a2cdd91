package app.strings;

/**
 * Rebuilds strings from packed tables: each string's start and end positions are stored
 * as two 16-bit halves in the offset table, and each position maps through the chunk
 * table to a character in the char table.
 */
public class StringDecoder {

	private static final String[] charTable = {""};
	private static final String[] chunkTable = {""};
	private static final String[] offsetTable = {""};

	public static String decode(int index) {
		final int offsetBlockIndex = index / 4096;
		final int offsetOffset = index % 4096;
		
		index += 1;
		
		final int nextOffsetBlockIndex = index / 4096;
		final int nextOffsetOffset = index % 4096;
		
		final String offsetBlock = offsetTable[offsetBlockIndex];
		final String nextOffsetBlock = offsetTable[nextOffsetBlockIndex];
		
		final int start = (offsetBlock.charAt(offsetOffset*2) & 0xFFFF) | ((offsetBlock.charAt(offsetOffset*2+1) & 0xFFFF) << 16);
		final int end = (nextOffsetBlock.charAt(nextOffsetOffset*2) | (nextOffsetBlock.charAt(nextOffsetOffset*2+1) << 16));
    	
		final int size = end - start;
		
		final char[] chars = new char[size];
		for (index = 0; index < chars.length; index++) {
			final int chunkIndex = (start + index) / 8192;
			final int chunkOffset = (start + index) % 8192;
			final int tableOffset = chunkTable[chunkIndex].charAt(chunkOffset) & 0xFFFF;
			final int tableIndex = tableOffset / 8192;
			final int tableChar = tableOffset % 8192;
			chars[index] = charTable[tableIndex].charAt(tableChar);
		}

    	return new String(chars);
	}
}
