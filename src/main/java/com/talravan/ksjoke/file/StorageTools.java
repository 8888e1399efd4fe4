/*
 * Static helpers for byte storage. One set writes, appends, opens and deletes app-private files
 * through a Context. Another reads and writes named files in one folder on external storage,
 * checks free and total space, and copies a stream into a byte array. Failures are caught and
 * printed, and callers get null, false or nothing instead of an exception.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class StorageTools {
    /**
     * Folder under the external storage root used by both SD card read and write.
     */
    private static final String SdPath = "fdsa";

    /**
     * MODE_PRIVATE replaces any existing content; the return inside try still runs finally, which
     * closes the stream.
     */
    public static void wirteoverwrite(Context context, String filename, byte[] content) {
        FileOutputStream outStream = null;
        try {
            outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outStream.write(content);
            outStream.flush();
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (outStream != null)
                try {
                    outStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
    }

    @SuppressWarnings("all")
    public static void writeappend(Context context, String filename, byte[] content) {
        FileOutputStream outStream = null;
        try {
            outStream = context
                    .openFileOutput(filename, Context.MODE_APPEND);
            outStream.write(content);
            outStream.flush();
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (outStream != null)
                try {
                    outStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
    }

    /**
     * Returns null if the file cannot be opened; the caller owns the returned stream and must
     * close it.
     */
    public static DataInputStream read(Context context, String filename) {
        DataInputStream filein = null;
        try {
            filein = new DataInputStream(context.openFileInput(filename));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filein;
    }

    public static void delRms(Context con, String filename) {
        try {
            con.deleteFile(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when storage is not mounted, the file is missing or reading fails.
     */
    public static byte[] readFileForSd(String name) {
        byte[] data = null;
        FileInputStream input = null;
        try {

            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                String sdroot = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath();
                // Path is storage root, then SdPath, then name.
                String sdcardpath = sdroot + "/" + SdPath + "/" + name;
                input = new FileInputStream(sdcardpath);

                data = getByte(input);

            }

        } catch (Exception e) { // catches ALL exceptions
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception e) {

            }
        }
        return data;
    }

    public static boolean saveFileToSd(String name, byte[] imgcontent) {
        boolean ok = false;
        try {

            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                String sdroot = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath();
                String sdcardpath = sdroot + "/" + SdPath + "/";

                File file = new File(sdcardpath);
                if (!file.exists()) {
                    // mkdir creates only the last folder level; the storage root exists whenever
                    // the mounted check passes.
                    file.mkdir();
                }

                if (file.canRead() && file.canWrite()) {
                    long freeSpace = getSDcardSpace(file);
                    long size = 1024 * 1024;

                    // Keeps 1 MiB free: with 1,200,000 bytes free and 100,000 to write, 1,200,000
                    // − 1,048,576 = 151,424 exceeds 100,000 and the file is written; with
                    // 1,100,000 free the margin is 51,576 and nothing is written.
                    if (freeSpace - size > imgcontent.length) {

                        String tmp = name;

                        // A file already stored under this name is replaced.
                        FileOutputStream fos = new FileOutputStream(sdcardpath
                                + tmp);
                        fos.write(imgcontent);
                        fos.close();

                        Log.v("web", "writepic." + tmp);
                        ok = true;
                    } else {
                        Log.v("web", "sdcard is full dont write pic.");
                    }
                }
            } else {
                Log.v("web", "none sd card "
                        + android.os.Environment.getExternalStorageState());
            }
        } catch (Exception e) { // catches ALL exceptions
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Free bytes are block size times available blocks on the volume holding file; both are
     * widened to long first, so 4,096 × 250,000 = 1,024,000,000 does not wrap.
     */
    public static long getSDcardSpace(File file) {
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();// 获得sd卡每一个扇区的空间，单位字节
        long count = statFs.getAvailableBlocks();// 获得可用分区的数量

        long nAvailableCount = blockSize * count;
        Log.v("web", "free. " + nAvailableCount);
        return nAvailableCount;
    }

    /**
     * Total capacity of the external storage volume, used space included, from block size times
     * block count.
     */
    public static long getSDcardTotalSpace() {
        String dir = android.os.Environment.getExternalStorageDirectory()
                .getPath();
        File file = new File(dir);
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();// 获得sd卡每一个扇区的空间，单位字节
        long count = statFs.getBlockCount();// 获得sd卡扇区的数量

        return blockSize * count;
    }

    /**
     * Reads 1 KiB at a time until end of stream; an empty stream gives an empty array and a read
     * error gives null. The input stream is closed in every case, so the caller cannot reuse it.
     */
    public static byte[] copy(InputStream in) {
        // create a output stream to hold the byte[]
        byte[] result = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            byte[] buffer = new byte[1024];
            int n = 0;

            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            result = out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {


            try {
                out.close();
                in.close();
            } catch (Exception e) {

            }

        }

        return result;

    }

    /**
     * Same result as copy, including closing ins.
     */
    public static byte[] getByte(InputStream ins) {
        return copy(ins);
    }


}
