/*
 * Reports free and total bytes for the data, download cache and external storage volumes, and
 * formats byte counts as text. Each size comes from a StatFs on the volume's path, with the block
 * count multiplied by the block size. The external methods first call isExternalStorageAvailable
 * and return -1 when it is false; hasEnoughSpace and getAvailableSpace depend on that check, the
 * second falling back to internal data space.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.build.StringDecoder;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储空间大小相关工具
 */
public class StorageSize {

    /**
     * 判断外部存储器是否可用
     */
    public static boolean isExternalStorageAvailable() {
        // 获取外部存储器的状态
        String externalStorageState = Environment.getExternalStorageState();
        // The constant is the receiver of equals, so a null state gives false instead of throwing.
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(externalStorageState);
    }

    /**
     * android为/data/data/package开的路径的可用的空间大小
     */
    public static long getDataAvailableSpace() {
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());

        // The block size is held in a long so the product below is computed in long arithmetic:
        // 4096 bytes times 1,000,000 blocks is 4,096,000,000, which would exceed the int range but
        // fits in a long.
        long blockSize = statFs.getBlockSize();

        long availableBlocks = statFs.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * android为/data/data/package开的路径的总的空间大小
     */
    public static long getDataTotalSpace() {
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());

        long blockSize = statFs.getBlockSize();

        long blockCount = statFs.getBlockCount();

        // Counts all blocks, including those reserved by the file system, so this is the total
        // size and not the free size.
        return blockSize * blockCount;
    }

    /**
     * 下载缓存可用的空间大小
     */
    public static long getDownloadCacheAvailableSpace() {
        // Measures the volume that holds the system download cache, not the app's own storage.
        File downloadDir = Environment.getDownloadCacheDirectory();
        StatFs statFs = new StatFs(downloadDir.getPath());

        long blockSize = statFs.getBlockSize();
        // 获取可用block的个数
        long availableBlocks = statFs.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * 外部存储器可用时返回其可用空间，否则返回手机内置存储剩余大小
     */
    public static long getAvailableSpace(Context context) {
        // External storage is used when it is available; otherwise the result equals
        // getInternalAvailableSpace.
        if (isExternalStorageAvailable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return getInternalAvailableSpace();
        }
    }
    /**
     * 获取手机内置存储剩余大小
     */
    public static long getInternalAvailableSpace() {
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());

        long blockSize = statFs.getBlockSize();
        // 获取可用block的个数
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 得到外部存储器的可用容量
     */
    public static long getExternalAvailableSpace() {
        // 判断外部存储器是否可用
        if (!isExternalStorageAvailable()) {
            // -1 signals that external storage is unavailable, so callers must tell it apart from
            // a real 0 bytes free.
            return -1;
        }
        // 获取外部存储器目录
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long blockSize = statFs.getBlockSize();
        // 获取可用block的个数
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 得到外部存储器的总容量
     */
    public static long getExternalTotalSpace() {
        // 判断外部存储器是否可用
        if (!isExternalStorageAvailable()) {
            return -1;
        }
        // 获取外部存储器目录
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long blockSize = statFs.getBlockSize();
        // 获取block的个数
        long blockCount = statFs.getBlockCount();
        return blockCount * blockSize;
    }

    /**
     * 判断外部存储器是否有足够的容量存储
     *
     * @param fileSize 文件大小
     *
     * @return true 外部存储器空间足够放下该文件
     */
    public static boolean hasEnoughSpace(long fileSize) {
        long availableSize = getExternalAvailableSpace();
        // Both -1 (unavailable) and 0 (full) return false.
        if (availableSize <= 0) {
            return false;
        } else {
            // Strict comparison: a 100-byte file with exactly 100 bytes free returns false.
            return fileSize < availableSize;
        }
    }

    /**
     * 格式化存储容量
     */
    public static String formatSize(long size) {
        // Sizes of zero or below return a fixed string, also because log10 of 0 is negative
        // infinity.
        if (size <= 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // 单位
        final String[] units = {StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{})};
        //计算是第几个单位
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));

        double result = size / Math.pow(1024, digitGroups);
        String sizeString = decimalFormat.format(result) + units[digitGroups];

        return sizeString;
    }

}
