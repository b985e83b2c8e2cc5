package com.fenrano.api;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public abstract class FileTreeUtils {
    
    public static final long size(String filePath) {
        return treeSize(new File(filePath));
    }
    
    /**
     * An explicit stack is used instead of recursion. The sum includes the length of every entry,
     * directories too. A null or missing file gives 0. A directory whose listFiles returns null
     * adds only its own length.
     */
    public static final long treeSize(File file) {
        long total = 0;
        if (file == null || !file.exists())
            return total;
        Stack<File> tree = new Stack<File>();
        tree.push(file);
        File f = null;
        while (!tree.isEmpty()) {
            f = tree.pop();
            total += f.length();
            if (f.isDirectory()) {
                System.out.println(f.length());
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File f1 : files) {
                        tree.push(f1);
                    }
                }
            }
        }
        return total;
    }

    /**
     * Delete a directory from the given path.
     * @param filePath specifies the directory that to be deleted.
     * @return true if the file existed, false otherwise.
     */
    public static boolean deleteTreeAt(String filePath) {
        // A null path returns false without touching the file system.
        if (filePath == null)
            return false;
        File f = new File(filePath);
        if (f.exists()) {
            return deleteTree(f);
        }
        return false;
    }

    /**
     * Delete all descendats of the given directory as well as the
     * directory itself.
     * @param file specifies the directory that to be deleted.
     * @return true if the file existed, false otherwise.
     */
    public static boolean deleteTree(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        Stack<File> tree = new Stack<File>();
        tree.push(file);
        File f = null;
        Set<File> expanded = new HashSet<File>();
        // depth first search style
        while (!tree.isEmpty()) {
            // Peek, not pop: a directory stays on the stack until its children have been
            // visited, so children are deleted before their parent.
            f = tree.peek();
            if (f.isDirectory() && expanded.add(f)) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File f1 : files) {
                        tree.push(f1);
                    }
                } else {
                    // files == null or empty means f
                    // does not contain a child node
                    f = tree.pop();
                    f.delete();
                }
            } else {
                // at file level, or a directory whose children were already visited
                f = tree.pop();
                f.delete();
            }
        }
        // True whenever the root existed, whatever the individual delete results.
        return true;
    }

    private FileTreeUtils() {
    }
}
