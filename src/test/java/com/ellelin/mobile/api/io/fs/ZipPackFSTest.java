/*
 * Builds single-entry zip files in a temporary folder and mounts them into one ZipPackFS, whose
 * mount and unmount answer 1 on success and 0 on failure. Reads show that priority 0 puts a pack
 * ahead of those already mounted, that a mount point prefixes its pack's entry paths, and that
 * paths work with or without a leading slash. The other tests cover files that are not zips or do
 * not exist, lookups of absent entries, and a pack replaced on disk and mounted again.
 */
package com.ellelin.mobile.api.io.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Packs the engine mounts and reads, made here as zips. */
public class ZipPackFSTest {

  /**
   * JUnit deletes the folder and the zips in it after each test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes a zip holding one entry with the text as UTF-8 and returns its path; each name must be
   * new within a test, since newFile fails on an existing one.
   */
  private String zip(String name, String entry, String text) throws IOException {
    File file = folder.newFile(name);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new ZipEntry(entry));
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return file.getPath();
  }

  @Test
  public void mountsReadsByPriorityAndUnmounts() throws IOException {
    ZipPackFS fs = new ZipPackFS();
    String base = zip("base.zip", "cards/deck.txt", "base deck");
    String patch = zip("patch.zip", "cards/deck.txt", "patched deck");
    String sub = zip("sub.zip", "img.png", "picture");

    // Priority 1 mounts the base pack at the root.
    assertEquals(1, fs.mount(base, "/", 1));
    assertArrayEquals(utf8("base deck"), fs.readFileBytes("/cards/deck.txt"));
    // PREPEND (0) puts the patch first, so it wins for the path both packs hold.
    assertEquals(1, fs.mount(patch, "/", 0));
    // The same entry is found without the leading slash.
    assertArrayEquals(utf8("patched deck"), fs.readFileBytes("cards/deck.txt"));
    // A pack mounted under a path answers past that path only.
    assertEquals(1, fs.mount(sub, "/data/", 1));
    assertTrue(fs.fileExists("data/img.png"));
    assertArrayEquals(utf8("picture"), fs.readFileBytes("/data/img.png"));
    // The entry is not found at the top level, only under the mount point.
    assertFalse(fs.fileExists("img.png"));

    // Unmounting the patch uncovers the base pack's copy again.
    assertEquals(1, fs.unmount(patch));
    assertArrayEquals(utf8("base deck"), fs.readFileBytes("/cards/deck.txt"));
    // A second unmount of the same path finds nothing and answers 0.
    assertEquals(0, fs.unmount(patch));
  }

  @Test
  public void refusesDamagedOrMissingPacksAndAnswersNullForMissingFiles() throws IOException {
    ZipPackFS fs = new ZipPackFS();
    File damaged = folder.newFile("damaged.zip");
    Files.write(damaged.toPath(), utf8("not a zip"));

    // A file that is not a zip is refused rather than mounted.
    assertEquals(0, fs.mount(damaged.getPath(), "/", 1));
    assertEquals(0, fs.mount(new File(folder.getRoot(), "absent.zip").getPath(), "/", 1));
    assertEquals(1, fs.mount(zip("base.zip", "a.txt", "a"), "/", 1));
    assertFalse(fs.fileExists("/b.txt"));
    // A missing entry reads as null, not as an exception.
    assertNull(fs.readFileBytes("/b.txt"));
  }

  @Test
  public void remountingAnUpdatedPackReadsTheNewArchive() throws IOException {
    ZipPackFS fs = new ZipPackFS();
    String pack = zip("pack.zip", "deck.txt", "old deck");
    assertEquals(1, fs.mount(pack, "/", 1));
    assertArrayEquals(utf8("old deck"), fs.readFileBytes("/deck.txt"));

    // The update is downloaded beside the pack and moved over it, then mounted again first.
    Files.move(Paths.get(zip("update.zip", "deck.txt", "new deck")), Paths.get(pack), StandardCopyOption.REPLACE_EXISTING);
    // Mounting the same path again succeeds, and the read after it gets the new text, not the old
    // archive's.
    assertEquals(1, fs.mount(pack, "/", 0));
    assertArrayEquals(utf8("new deck"), fs.readFileBytes("/deck.txt"));
  }

  /**
   * Expected bytes for the entry texts, in the encoding zip() writes.
   */
  private static byte[] utf8(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
