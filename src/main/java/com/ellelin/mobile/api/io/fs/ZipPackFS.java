package com.ellelin.mobile.api.io.fs;

import com.ellelin.mobile.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read-only view over mounted zip archives; packsMap order is lookup priority and the first pack
 * holding a path wins.
 */
public class ZipPackFS {
    private Map<String, ZipFile> packsMap = new LinkedHashMap<>();
    private final Map<String, String> mountMap = new HashMap<>();
    /**
     * Holds up to 30 paths recently found; only hits are stored.
     */
    private final Queue<String> existCache = new LimitedQueue<>(30);

    private enum PathPriority {
        APPEND(1), PREPEND(0);

        private final int value;
        PathPriority(int value) {
            this.value = value;
        }
    }

    /**
     * Mount archive path
     * @param pack archive path
     * @param mountPath mount path for the archive
     * @param priority APPEND or PREPEND mounted path
     * @return 1 if archive was successfully mounted, 0 otherwise
     * @throws IOException
     */
    public int mount(String pack, String mountPath, int priority) throws IOException {
        // Every entry is read and checksummed first, so a damaged archive returns 0 before any map
        // changes.
        if (!isValid(pack)) return 0;
        mountMap.put(pack, mountPath);
        ZipFile zip = new ZipFile(zipFile(pack), ZipFile.OPEN_READ);
        StreamUtils.close(packsMap.remove(pack));
        // Any value other than APPEND's 1 prepends.
        if (ZipPackFS.PathPriority.APPEND.value == priority) appendPacksMap(pack, zip);
        else prependPacksMap(pack, zip);
        existCache.clear();
        return 1;
    }

    /**
     * Unmount archive path
     * @param pack archive path
     * @return 1 if unmount was successful, 0 otherwise
     * @throws IOException
     */
    public int unmount(String pack) throws IOException {
        if (packsMap.containsKey(pack)) {
            mountMap.remove(pack);
            // remove returns the mounted ZipFile, which is closed to release the file.
            packsMap.remove(pack).close();
            existCache.clear();
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Check target path in mounted archive paths
     * @param path path to file
     * @return true if file exists in one of the mounted archives
     */
    public boolean fileExists(String path) {
        // A miss is never cached, so it rescans every archive.
        if (existCache.contains(path)) return true;

        // Looked up past the mount path of each pack, as readFileBytes reads it.
        if (getZipFilePack(path) != null) {
            existCache.add(path);
            return true;
        }
        return false;
    }

    /**
     * Read file bytes from the mounted archive paths
     * @param path target file path
     * @return file bytes (for lightweight files only)
     * @throws IOException
     */
    public byte[] readFileBytes(String path) throws IOException {
        if (!fileExists(path)) return null;

        ZipFile zipFilePack = getZipFilePack(path);
        ZipEntry entry = null;
        if (zipFilePack != null) {
            try {
                entry = zipFilePack.getEntry(packPath(zipFilePack, path));
            } catch (Exception ignored) {
            }
        }
        return entry != null ? entryToBytes(zipFilePack, entry) : null;
    }

    // reads file bytes from archive ZipFile and ZipEntry reference
    private byte[] entryToBytes(ZipFile zip, ZipEntry entry) {
        byte[] bytes = null;
        try {
            InputStream stream = zip.getInputStream(entry);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream() ;
            // at least one byte, so that reading an empty entry reaches the end of the stream
            byte[] buf = new byte[(entry.getSize() > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)Math.max(entry.getSize(), 1)] ;
            int n;
            while ( (n = stream.read(buf)) >=0) {
                byteStream.write(buf, 0, n);
            }
            stream.close();
            byteStream.flush();
            bytes = byteStream.toByteArray();
            byteStream.close();
        } catch (IOException ignored) {
        }
        return bytes;
    }

    // reads the whole entry, returns false if it cannot be read
    private boolean testRead(ZipFile zip, ZipEntry entry) {
        InputStream is = null;
        try {
            is = zip.getInputStream(entry);
            byte[] buffer = new byte[1024];

            // Read the entire stream, so we can checksum the entry.
            while (is.read(buffer) > -1) {
            }
            is.close();
        } catch (IOException e) {
            return false;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ignored) {
                }
        }
        return true;
    }

    // checks that archive is not damaged
    private boolean isValid(String pack) {
        ZipFile zip = null;
        try {
            // A separate handle used only for checking; it is always closed, and mount opens its
            // own.
            zip = new ZipFile(zipFile(pack));
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                if (!testRead(zip, entries.nextElement())) return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null)
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
        }
        return true;
    }

    // mounts archive to priority last
    private void appendPacksMap(String pack, ZipFile zip) {
        packsMap.put(pack, zip);
    }

    // mounts archive to priority first
    private void prependPacksMap(String pack, ZipFile zip) {
        // LinkedHashMap keeps insertion order, so copying into a fresh map with pack first gives
        // it top priority.
        Map<String, ZipFile> temp = new LinkedHashMap<>();
        temp.put(pack, zip);
        temp.putAll(packsMap);
        packsMap = temp;
    }

    // checks if path exist in archive
    private boolean exist(String pack, String path) {
        if (!packsMap.containsKey(pack)) return false;
        return exist(packsMap.get(pack), path);
    }

    // checks if path exist in archive and ZipFile reference
    private static boolean exist(ZipFile ZipFile, String path) {
        if (ZipFile == null) return false;
        try {
            return ZipFile.getEntry(path) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the first pack in priority order whose mount path prefixes the path and which holds
     * the rest. E.g. mount "/data/" and path "data/img.png": normalised to "/data/img.png", then
     * "img.png" is looked up.
     */
    private ZipFile getZipFilePack(String path) {
        ZipFile zipFile = null;
        if (!path.startsWith("/")) path = "/" + path;
        Set<Map.Entry<String, ZipFile>> entries = packsMap.entrySet();
        for (Map.Entry<String, ZipFile> entry : entries) {
            String mountPath = mountMap.get(entry.getKey());
            ZipFile pack = entry.getValue();
            // A plain prefix test, so mount path "/a" also matches "/ab/x".
            if (path.startsWith(mountPath)) {
                String packPath = path.substring(mountPath.length());
                if (exist(pack, packPath)) {
                    zipFile = pack;
                    break;
                }
            }
        }
        return zipFile;
    }

    /**
     * The path inside the pack, past its mount path: mount "/data/" and path "data/img.png" give
     * "img.png".
     */
    private String packPath(ZipFile pack, String path) {
        if (!path.startsWith("/")) path = "/" + path;
        for (Map.Entry<String, ZipFile> entry : packsMap.entrySet()) {
            if (entry.getValue() == pack) return path.substring(mountMap.get(entry.getKey()).length());
        }
        return path;
    }

    private static File zipFile(String path) {
        return new File(path);
    }

    /**
     * Evicts from the head once size exceeds limit; only add enforces it, so the 31st add drops
     * the oldest of 30.
     */
    private static class LimitedQueue<E> extends LinkedList<E> {

        private int limit;

        public LimitedQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(E o) {
            boolean added = super.add(o);
            while (added && size() > limit) {
                super.remove();
            }
            return added;
        }
    }
}
