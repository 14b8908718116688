/*
 * Extracts every entry of a zip file under an output directory, making directories as needed and
 * streaming file data through an 8 KB buffer.
 */
package cn.tellazo.puercha.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压 zip 到目录
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        byte[] buffer = new byte[8192];
        while ((zipEntry = inZip.getNextEntry()) != null) {
            // Each entry name is resolved against the output path, so "js/app.js" lands in
            // outPath/js/app.js. An existing file there is overwritten.
            File file = new File(outPathString, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent directories are created even when the archive has no directory entry for
            // them.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            int len;
            // read returns -1 at the end of the current entry, not the whole archive, so this loop
            // copies exactly one file.
            while ((len = inZip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
        }
        inZip.close();
    }
}
