/*
 * Static helpers for reading, writing, unpacking and deleting files, either at paths the caller
 * passes or under the app's internal files and cache directories taken from a Context. Reads go
 * through readStream, which buffers a whole stream into a byte array and closes it; the text
 * variants decode those bytes with the platform default charset. The write, delete and unpack
 * helpers catch every exception and log it instead of throwing, so callers see failure only as a
 * null result or a log line. unpackZipFiles and deletePrefixedFiles both scan only the top level
 * of the files directory and match entries by name prefix.
 */
package com.fenrano.api;

import android.content.Context;

import com.didi.sdk.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileUtil {

    private static final Logger3 log = LoggerFactory.getLogger("FileUtil");

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns the whole file as bytes, or null when it is missing, unreadable or any other
     * exception occurs; the stream opened here is closed inside readStream.
     */
    public static byte[] readFileBytes(String path) {
        try {
            File file = new File(path);
            return readStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error(e.toString());
        }
        return null;
    }

    /**
     * A missing file gives null here, while an existing empty file gives an empty string.
     */
    public static String readFileText(String path) {
        byte[] buffer = readFileBytes(path);
        if (buffer == null) {
            return null;
        }
        return new String(buffer);
    }

    /**
     * mkdir creates only the last path element, so the parent must already exist; its boolean
     * result is ignored, so a failed create leaves no trace in the log.
     */
    private static void mkdirIfAbsent(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            log.info("error:", "" + e);
        }
    }

    /**
     * File.delete removes a file or an empty directory only; for a non-empty directory it returns
     * false, and that result is ignored here.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            log.info("error:", "" + e);
        }
    }

    /**
     * 向文件添加内容
     *
     * @content 要写入的内容
     * @filePath 文件路径
     * @fileName 文件名
     */
    public static void appendToFile(String content, String filePath, String fileName) {
        // Creates the directory and the file up front. The path is built by plain concatenation,
        // so filePath must end with a separator, e.g. "/data/logs/" plus "a.txt".
        ensureFile(filePath, fileName);

        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = content + "\r\n";
        try {
            File file = new File(strFilePath);
            // Second chance if ensureFile's single-level mkdir could not create a missing parent:
            // mkdirs builds the whole directory chain.
            if (!file.exists()) {
                log.trace("Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" mode pushes each write through to storage synchronously; seeking to the
            // current length makes the write append rather than overwrite from offset 0.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            // getBytes encodes with the platform default charset.
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            log.trace("Error on write File:" + e);
        }
    }

    /**
     * 删除指定目录下带有指定前缀且版本低于当前版本的子目录
     *
     * @param dirPath 指定目录
     * @param filterDirPrefix 目录前缀
     * @param version 当前版本
     */
    public static void deleteDirsExcept(String dirPath, String filterDirPrefix, String version) {
        // A matching directory is emptied one level deep before it is deleted itself, because
        // File.delete fails on a non-empty directory. Files inside nested subdirectories are not
        // removed, so such a directory stays in place.
        try {
            File files = new File(dirPath);
            if (files.exists() && files.isDirectory()) {
                File[] currentDirs = files.listFiles();
                for (File currentFile : currentDirs) {
                    if (currentFile.isDirectory()) {
                        String fileName = currentFile.getName();
                        // The name must start with the prefix, and VersionComparator must order
                        // the whole directory name before version; the prefix is not stripped
                        // before the comparison.
                        if (fileName.startsWith(filterDirPrefix) && VersionComparator.getInstance()
                                .compare(fileName, version) < 0) {
                            // Delete all previous files and dirs
                            for (File modelFile : currentFile.listFiles()) {
                                boolean deleteResult = modelFile.delete();
                                log.trace(
                                        "deleteDirsExcept delete model file and config file: " + modelFile
                                                .getName() + " result: " + deleteResult);
                            }

                            boolean deleteResult = currentFile.delete();
                            log.trace(
                                    "deleteDirsExcept delete model dir: " + fileName + " result: "
                                            + deleteResult);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null directory listing, stops the sweep at that
            // point; entries already deleted stay deleted.
            log.errorWithThrowable("deleteDirsExcept deleteDirs failed:", e);
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, so it blocks until the stream ends. Closing
     * the BufferedInputStream also closes the caller's stream, on success as well as on failure.
     * If any read fails, the partial data is dropped and null is returned.
     */
    public static byte[] readStream(InputStream is) {
        ByteArrayOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            log.error(e.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ie) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ie) {
                }
            }
        }
        return null;
    }

    public static String readStreamText(InputStream is) {
        byte[] buffer = readStream(is);
        if (buffer == null) {
            return null;
        }
        return new String(buffer);
    }

    /**
     * For example, subDir "m1" gives "<filesDir>/m1/model.config". Only the string is built;
     * nothing is created on disk.
     */
    public static String getModelConfigPath(Context context, String subDir) {
        return getFilesSubPath(context, subDir) + File.separator + "model.config";
    }

    public static String getFilesSubPath(Context context, String subDir) {
        return context.getFilesDir().getAbsolutePath() + File.separator + subDir;
    }

    public static String getCacheSubPath(Context context, String subDir) {
        return context.getCacheDir().getAbsolutePath() + File.separator + subDir;
    }

    public static void unpackZipFiles(Context context, String targetDirPrefix) {
        try {
            log.trace("handleUnpack enter unpack ...");
            String filesPath = getFilesDirPath(context);
            File files = new File(filesPath);
            if (!files.isDirectory()) {
                return;
            }
            File[] fileList = files.listFiles();
            for (File file : fileList) {
                if (!file.isFile()) {
                    continue;
                }
                String fileName = file.getName();
                if (!fileName.startsWith(targetDirPrefix)) {
                    continue;
                }
                log.trace("handleUnpack begin to unpack : " + fileName);
                // The expected size is encoded between the last '_' and the extension
                String fileSizeText = fileName
                        .substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                // For example, "model_v1_2048.zip" yields "2048". A name without a '.', or with a
                // size part that is not a number, throws; the outer catch then ends the whole loop
                // and leaves the later files untouched.
                long fileSize = Long.parseLong(fileSizeText);
                // Only an archive whose byte length matches the encoded size is handed to
                // ZipUtil.unzip; a mismatched one is skipped but still deleted below.
                if (fileSize == file.length()) {
                    ZipUtil.unzip(filesPath, fileName, filesPath);
                }
                // Deletion runs whether or not unpacking happened, and its result is only logged.
                boolean deleteResult = file.delete();
                log.trace("handleUnpack delete zip file : " + fileName + " result: " + deleteResult);
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
    }

    public static void deletePrefixedFiles(Context context, String filesPrefix) {
        try {
            String filesPath = getFilesDirPath(context);
            File files = new File(filesPath);
            if (!files.isDirectory()) {
                return;
            }
            File[] fileList = files.listFiles();
            for (File file : fileList) {
                // Delete zip files and model dirs starting with the prefix
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (!fileName.startsWith(filesPrefix)) {
                        continue;
                    }
                    boolean deleteResult = file.delete();
                    log.trace("delete zip file : " + fileName + " result: " + deleteResult);
                } else if (file.isDirectory()) {
                    String fileName = file.getName();
                    if (!fileName.startsWith(filesPrefix)) {
                        continue;
                    }

                    // Only the directory's immediate children are deleted before the directory
                    // itself, as in deleteDirsExcept.
                    for (File modelFile : file.listFiles()) {
                        boolean deleteResult = modelFile.delete();
                        log.trace(
                                "delete model file and config file: " + modelFile.getName() + " result: "
                                        + deleteResult);
                    }
                    boolean deleteResult = file.delete();
                    log.trace("delete model dir: " + fileName + " result: " + deleteResult);
                }
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
    }

    /**
     * Returns the File even when creation failed, because the result of createNewFile is ignored.
     * Errors here go to printStackTrace rather than to the shared log.
     */
    private static File ensureFile(String path, String fileName) {
        mkdirIfAbsent(path);

        File file = null;
        try {
            file = new File(path + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void deleteDirs(String root, String file) {
        try {
            File files;
            String sep = File.separator;
            // For normal path correct
            if (!root.endsWith(sep)) {
                root = root + sep;
            }
            files = new File(root + file);
            // The target is expected to be a directory: its contents are cleared one level deep,
            // and then the directory itself is deleted.
            if (files.exists()) {
                // Delete all previous files and dirs
                for (File modelFile : files.listFiles()) {
                    boolean deleteResult = modelFile.delete();
                    log.trace(
                            "deleteDirs delete model file and config file: " + modelFile.getName() + " result: "
                                    + deleteResult);
                }

                boolean deleteResult = files.delete();
                log.trace("deleteDirs delete model dir: " + files.getName() + " result: " + deleteResult);
            }
        } catch (Exception e) {
            log.errorWithThrowable("deleteDirs deleteDirs failed:", e);
        }
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
