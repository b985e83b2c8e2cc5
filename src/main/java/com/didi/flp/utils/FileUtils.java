/*
 * Copies a tree of app assets to a filesystem path on background threads, one thread per asset
 * entry visited. The call returns at once and nothing signals when copying ends. Any exception is
 * swallowed, so a partial copy can go unnoticed.
 */
package com.didi.flp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils {



    public static void writeToFileChoosePath(String fileName,String fileCome,String fileDir){
    }

    public static ArrayList<String> readFile2List(String fileName) {
        ArrayList<String> list = new ArrayList<>();
        return list;
    }

    /**
     * Each recursive call starts its own thread, so sibling entries copy concurrently and the
     * top-level call returns before any copying finishes. AssetManager.list returns an empty array
     * for a plain file, which routes it to the copy branch.
     */
    public static void copyAssetsToDst(final Context context, final String srcPath, final String dstPath) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream os = null;

                try {
                    String fileNames[] = context.getAssets().list(srcPath);

                    // A path with no listed entries is treated as a file. An empty asset directory
                    // takes this branch too, and its open ends in the catch.
                    if (fileNames.length > 0) {

                        File file = new File(dstPath);
                        if (!file.exists()) {
                            // Runs before any child thread starts, so each child's output file
                            // already has its parent directory. The mkdirs result is not checked;
                            // a failure shows up only as a child's FileOutputStream throwing into
                            // its own catch.
                            file.mkdirs();
                        }

                        for (String fileName : fileNames) {

                            // An empty srcPath means the assets root, so the child path is the
                            // bare name without a leading separator. For entry "a", srcPath ""
                            // gives "a" while srcPath "maps" gives "maps/a" (with / as
                            // File.separator).
                            if (!srcPath.equals("")) {
                                copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                            } else {
                                copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                            }
                        }
                    } else {

                        File outFile = new File(dstPath);
                        is = context.getAssets().open(srcPath);
                        os = new FileOutputStream(outFile);

                        byte[] buffer = new byte[1024];
                        int count = 0;
                        // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                        // stream. Writing only count bytes keeps a short final chunk from adding
                        // leftover buffer bytes.
                        while ((count = is.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                        os.flush();
                    }
                } catch (Exception e) {
                    // 复制失败时忽略
                } finally {
                    // Each stream closes in its own try, so a failure closing one still lets the
                    // other close.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }

                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        thread.start();
    }
}
