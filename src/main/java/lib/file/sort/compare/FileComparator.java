package lib.file.sort.compare;

import java.io.File;
import java.util.Comparator;

/**
 * Folders before files, then by name without regard to case.
 */
public class FileComparator implements Comparator<File> {
    public static final FileComparator INSTANCE = new FileComparator();

    @Override
    public int compare(File f1, File f2) {
        if (f1.isDirectory() != f2.isDirectory()) {
            return f1.isDirectory() ? -1 : 1;
        }
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
