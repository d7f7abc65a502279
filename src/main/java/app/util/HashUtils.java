/*
 * Computes lowercase hex digests with a MessageDigest whose algorithm name comes from
 * StringDecoder, over a string, a whole file or a byte range of a file, and also offers a
 * char-wise XOR transform and a console self-test. Each method creates its own MessageDigest, so
 * calls share no state. Failures are caught rather than thrown: digestToHex and digestOfFile
 * return an empty string, and digestOfFileRange returns null.
 */
package app.util;

import app.build.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 计算文件hash的方法
 */
public class HashUtils {

    /**
     * 计算字符串的摘要
     */
    public static String digestOfString(String inStr) {
        // getBytes uses the platform default charset, so the same text can give different digests
        // where that default differs.
        return digestToHex(inStr.getBytes());
    }

    public static String digestToHex(byte [] msg) {
        // 生成实现指定摘要算法的 MessageDigest 对象。
        MessageDigest messageDigest;
        try {
            // getInstance throws when the decoded algorithm name is unsupported; the trace is
            // printed and the caller gets an empty string instead of an exception.
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{}));
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // 使用指定的 byte 数组更新摘要。
        messageDigest.update(msg);
        byte[] digest = messageDigest.digest();
        StringBuffer hexString = new StringBuffer();
        // 字节数组转换为 十六进制 数
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff maps the signed byte into 0..255, so byte -1 becomes 255 and
            // prints as "ff" rather than "ffffffff".
            int num = digest[i] & 0xff;
            String hexNum = Integer.toHexString(num);
            // toHexString gives a single digit for values under 16, such as "a" for 10, so a
            // decoded prefix is appended before such digits.
            if(hexNum.length() < 2) {
                hexString.append(StringDecoder.decode(new byte[]{},new byte[]{}));
            }
            hexString.append(hexNum);
        }
        return hexString.toString();
    }

    /**
     * 计算文件一段范围内的摘要值
     */
    public static String digestOfFileRange(File f, long startPos, int length) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{}));
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(f, StringDecoder.decode(new byte[]{},new byte[]{}));
            byte[] buffer = new byte[65536];
            int len;
            rf.seek(startPos);
            // The first read asks for the smaller of the requested length and the 64 KiB buffer,
            // so a length of 100000 reads 65536 bytes and then 34464.
            int readLength = length < buffer.length? length : buffer.length;
            // Reading also stops at end of file, so a range running past the end digests only the
            // bytes present. A length of 0 makes one zero-byte read, and the loop then breaks,
            // digesting no data.
            while ( (len = rf.read(buffer, 0, readLength)) != -1 ) {
                messageDigest.update(buffer, 0, len);
                length -= len;
                if (length <= 0) {
                    break;
                }
                // Shrinking readLength for the final chunk keeps the last read inside the
                // requested range.
                if (length < readLength) {
                    readLength = length;
                }
            }
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < digest.length; i++) {
                int num = digest[i] & 0xff;
                String hexNum = Integer.toHexString(num);
                if(hexNum.length() < 2) {
                    hexString.append(StringDecoder.decode(new byte[]{},new byte[]{}));
                }
                hexString.append(hexNum);
            }
            return hexString.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // The file is closed on both the success and failure paths; errors from close are
            // ignored.
            if ( rf != null ) {
                try {
                    rf.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * 测试代码，计算摘要并验证自定义异或方法
     */
    public static void runSelfTest(String[] args) {
        // 需要加密的字符串
        String str = new String(StringDecoder.decode(new byte[]{},new byte[]{}));
        // Prints decoded labels followed by the input, its digest, its XOR form and the XOR
        // applied twice, which matches the input again.
        System.out.println(StringDecoder.decode(new byte[]{},new byte[]{})+str);
        // 计算摘要
        System.out.println(StringDecoder.decode(new byte[]{},new byte[]{})+digestOfString(str));
        // 进行异或加密
        System.out.println(StringDecoder.decode(new byte[]{},new byte[]{})+xorString(str));
        // 异或是对称加密
        System.out.println(StringDecoder.decode(new byte[]{},new byte[]{})+xorString(xorString(str)));
    }

    /**
     * 对字符串的每个字符进行异或加密
     */
    public static String xorString(String str) {
        // XOR with the same constant is its own inverse, so calling this twice restores the text;
        // for example 'A' (0x41) becomes '5' (0x35).
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            ch[i] ^= 0x74;
        }
        return new String(ch);
    }

    /**
     * @param file 文件
     * @return 文件摘要的十六进制字符串，至少补足为32位
     */
    public static String digestOfFile(File file) {
        // Directories and missing paths return an empty string before any digest is created.
        if (!file.isFile()) {    // 判断 file 为文件
            return "";
        }
        MessageDigest digest = null;
        // 定义 字节流输入流对象
        FileInputStream in = null;
        // 定义 1024 长度 字节数组
        byte buffer[] = new byte[1024];
        int len;
        try {
            // 生成实现指定摘要算法的 MessageDigest 对象
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{}));
            // 字节流输入流 读取 file 文件字节数组
            in = new FileInputStream(file);
            // 读取字节数组到缓存
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // 使用指定的字节数组进行更新摘要
                digest.update(buffer, 0, len);
            }
            // 关闭 字节流输入流
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // in is still null when getInstance or the stream constructor failed, so the quiet
            // close must handle null.
            FileUtils.closeQuietly(in);
            return "";
        }

        // 将摘要转换为正整数
        BigInteger bigInt = new BigInteger(1, digest.digest());

        // 转化为32位 十六进制 数 字符串
        StringBuilder builder = new StringBuilder(bigInt.toString(16));
        // Left-padding with '0' restores those dropped digits up to 32 characters, so "abc" gets
        // 29 zeros in front. Output longer than 32 characters is left unchanged.
        while(builder.length() < 32) {
            builder.insert(0, '0');
        }

        return builder.toString();
    }
}
