/*
 * Finds a zip file's end-of-central-directory record by scanning backward from the end for its
 * signature. It then reads the central directory's size and offset as unsigned little-endian
 * values. A file too short for the record, or with no signature in the window, throws
 * ZipException.
 */
package app.zip;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public final class ZipEndRecordReader {

	@NonNull
	public static EndRecord findEndRecord(@NonNull RandomAccessFile raf) throws IOException {
		long fileLength = raf.length();
		// The first candidate is the last offset where a 22-byte record still fits. A 22-byte file
		// starts and stops at 0.
		long position = fileLength - EndRecord.MIN_SIZE;
		if (position < 0)
			throw new ZipException("File too short to be a zip file: " + fileLength);
		// The record may be followed by a comment whose 16-bit length allows up to 65535 bytes, so
		// the search goes about that far back.
		long stopPosition = position - 65536;
		if (stopPosition < 0)
			stopPosition = 0;
		// End of central directory signature, stored little-endian in the file
		final int endSignature = Integer.reverseBytes(0x06054b50);
		do {
			raf.seek(position);
			if (raf.readInt() == endSignature)
				break;
			position--;
		} while (position >= stopPosition);
		// Falling below stopPosition means every offset in the window was read without a match.
		if (position < stopPosition)
			throw new ZipException("End Of Central Directory signature not found");
		// readInt left the pointer just past the signature. These four skips pass the two-byte
		// disk-number and entry-count fields.
		raf.skipBytes(2);
		raf.skipBytes(2);
		raf.skipBytes(2);
		raf.skipBytes(2);
		EndRecord endRecord = new EndRecord();
		// RandomAccessFile reads big-endian, so bytes are reversed and masked to unsigned: 10 00
		// 00 00 reads as 0x10000000 and becomes 16.
		endRecord.centralDirectorySize = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
		endRecord.centralDirectoryOffset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
		return endRecord;
	}

	public static final class EndRecord {

		/**
		 * 22 bytes is a record with an empty comment: the 4-byte signature, four 2-byte fields,
		 * two 4-byte fields and the 2-byte comment length.
		 */
		static final int MIN_SIZE = 16 + 6;

		public long centralDirectoryOffset;
		public long centralDirectorySize;

	}

}
