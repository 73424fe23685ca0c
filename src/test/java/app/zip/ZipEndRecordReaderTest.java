/*
 * Writes real zip archives with java.util.zip and checks that ZipEndRecordReader.findEndRecord
 * returns the central directory's offset and size, read from the end record even when an archive
 * comment follows it. It also checks that the reader throws ZipException for a file shorter than
 * an end record and for one that has no end-record signature anywhere.
 */
package app.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The end record reader finds the central directory of a real zip and refuses what cannot be one. */
public class ZipEndRecordReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsCentralDirectorySizeAndOffsetPastAComment() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String comment = "a trailing archive comment";
        long offset;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"parts/1.1.png", "parts/2.1.png", "notes.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name + " content ").repeat(40).getBytes("UTF-8"));
                zip.closeEntry();
            }
            zip.setComment(comment);
            zip.flush();
            offset = bytes.size(); // entries done: the central directory starts here
        }
        // Everything after the entries, minus the fixed 22-byte end record and the comment. The
        // comment is ASCII, so its length equals its byte count.
        long size = bytes.size() - offset - 22 - comment.length();
        File file = tmp.newFile("a.zip");
        Files.write(file.toPath(), bytes.toByteArray());

        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            ZipEndRecordReader.EndRecord end = ZipEndRecordReader.findEndRecord(raf);
            assertEquals(offset, end.centralDirectoryOffset);
            assertEquals(size, end.centralDirectorySize);
            // 46 * 3 = 138 bytes of fixed headers, plus the names "parts/1.1.png" (13),
            // "parts/2.1.png" (13) and "notes.txt" (9), gives 173 bytes.
            assertEquals(3 * 46 + 13 + 13 + 9, end.centralDirectorySize); // three 46-byte headers and their names
        }
    }

    @Test
    public void refusesAFileTooShortOrWithoutAnEndRecord() throws Exception {
        File shortFile = tmp.newFile("short.zip");
        // 21 bytes, one short of the 22-byte minimum end record.
        Files.write(shortFile.toPath(), new byte[21]);
        File noRecord = tmp.newFile("plain.bin");
        // Long enough to hold a record, but all zeros, so the signature occurs nowhere in it.
        Files.write(noRecord.toPath(), new byte[4000]);
        try (RandomAccessFile a = new RandomAccessFile(shortFile, "r");
             RandomAccessFile b = new RandomAccessFile(noRecord, "r")) {
            ZipException tooShort = assertThrows(ZipException.class, () -> ZipEndRecordReader.findEndRecord(a));
            assertTrue(tooShort.getMessage(), tooShort.getMessage().contains("too short"));
            ZipException none = assertThrows(ZipException.class, () -> ZipEndRecordReader.findEndRecord(b));
            assertTrue(none.getMessage(), none.getMessage().contains("signature not found"));
        }
    }
}
