/*
 * Exercises FileNioUtil on files in a JUnit temporary folder: one test moves, renames, lists and
 * deletes in sequence, each step depending on where the previous one left the files, and another
 * sets POSIX permissions.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNioUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void movesRenamesListsAndDeletes() throws Exception {
		Path root = tmp.getRoot().toPath();
		Path dir = Files.createDirectory(root.resolve("dir"));
		Path a = Files.write(root.resolve("a.txt"), "a".getBytes());
		Files.write(root.resolve("b.log"), "b".getBytes());

		// Moving onto an existing file returns null and leaves a.txt in place, which the next move
		// needs.
		assertNull(FileNioUtil.moveFile(a, root.resolve("b.log")));
		assertEquals(dir.resolve("a.txt").toAbsolutePath().toString(), FileNioUtil.moveFile(a, dir));
		assertTrue(Files.exists(dir.resolve("a.txt")));

		assertTrue(FileNioUtil.renameFile(dir.resolve("a.txt").toString(), "c.txt"));
		assertTrue(Files.exists(dir.resolve("c.txt")));
		assertFalse(Files.exists(dir.resolve("a.txt")));

		// The listing is not recursive: root holds dir and b.log, while c.txt sits inside dir.
		assertEquals(2, FileNioUtil.getFileListFromDirectory(root).size());
		assertEquals(root.resolve("b.log"), FileNioUtil.getFileListFromDirectory(root, "*.log").get(0));
		assertEquals(1, FileNioUtil.getFileListFromDirectory(root, "*.log").size());

		assertTrue(FileNioUtil.deleteFile(dir.resolve("c.txt")));
		// A second delete of the same path returns false rather than throwing.
		assertFalse(FileNioUtil.deleteFile(dir.resolve("c.txt")));
	}

	@Test
	public void setsPosixPermissions() throws Exception {
		Path file = tmp.newFile("p.sh").toPath();
		FileNioUtil.setPermission(file, true, true, false, true);
		// Needs a POSIX file system, since getPosixFilePermissions throws
		// UnsupportedOperationException elsewhere, such as on Windows.
		assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
	}
}
