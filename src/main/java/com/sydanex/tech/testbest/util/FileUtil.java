/*
 * Picks and prepares the app's storage folders, then reads and writes files in them.
 * getOwnCacheDirectory chooses between a named folder on external storage and the app's internal
 * cache. The getSave* helpers and getCrashCache build on it for the question cache, the
 * saved-study folder and the crash folder. Saved studies use Java serialization: writeStudy stores
 * an object as study_<id> on a background pool, readStudy reads it back with a limited set of
 * allowed classes, and isCacheFileExsit checks whether such a file exists. The remaining helpers
 * turn a file into bytes and delete folders recursively.
 */
package com.sydanex.tech.testbest.util;

import android.content.Context;
import android.os.Environment;

import com.sydanex.tech.testbest.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

public class FileUtil {

    public static final String WRITING_XML = "writing_xml";
    public static final String SPEAKING_XML = "speaking_xml";
    public static final String LISTENING_XML = "listening_xml";
    public static final String READING_XML = "reading_xml";
    public static final String SPEAKING_ANSWER = "speaking_answer";
    public static final String SPEAKING_RECORD = "speaking_record";
    public static final String SPEAKING_MEDIA = "speaking_media";
    public static final String WRITING_TEXT = "writing_text";
    public static final String LISTENING_MEDIA = "listening_media";


    public static final String SPEAKING_GRADED_MEDIA = "speaking_graded_media";
    /**
     * xml文件保存
     */
    public static final String Question_CACHE = "testbestielts" + File.separator + "cache";

    /**
     * 随机练习还是文件保存
     */
    public static final String QUESTION_CACHE_DATA = "testbestielts" + File.separator + "tempdata";
    /**
     * 保存采集的crash信息
     */
    public static final String CRASH_CACHE = "testbestielts" + File.separator + "crash";

    /**
     * Like the folder names above, this path is relative to the external storage root and is
     * resolved through getOwnCacheDirectory by generateCacheFile.
     */
    public static final String NO_MEIDA = "testbestielts" + File.separator + ".nomedia";


    /**
     * Returns <external root>/cacheDir only when external storage is mounted,
     * WRITE_EXTERNAL_STORAGE is granted, and the folder exists or can be created. In every other
     * case it returns context.getCacheDir() itself with no sub-folder, so on fallback the question
     * cache, temp data and crash folders all share that one directory.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * checkCallingOrSelfPermission counts a permission held by the calling process or by this app,
     * so the check passes once the app itself has write access.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 保存cache文件的地址
     */
    public static final File getSaveFileCache(Context context) {
        // getOwnCacheDirectory has already tried to create the folder, so this mkdirs only runs if
        // the folder is still missing, and its result is not checked.
        File file = getOwnCacheDirectory(context, Question_CACHE);
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static final File getSaveTempFileCache(Context context) {
        // This is the folder where writeStudy, readStudy and isCacheFileExsit all look for study_
        // files.
        File file = getOwnCacheDirectory(context, QUESTION_CACHE_DATA);
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Returns at once and writes study_<id> later on the application's fixed thread pool,
     * overwriting any earlier file of that name. Failures are only printed. The object must be
     * Serializable, and any class in it outside the set readStudy accepts makes the later read
     * return null.
     */
    public static void writeStudy(final Context context, final Object obj, final String id) {
        MyApplication.getApplication().getFixedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                ObjectOutputStream oout = null;
                ByteArrayOutputStream bout = null;
                try {
                    // The whole object is serialized into memory before the file is opened, so a
                    // serialization failure leaves an existing study_<id> untouched.
                    bout = new ByteArrayOutputStream();
                    oout = new ObjectOutputStream(bout);
                    oout.writeObject(obj);
                    oout.flush();
                    byte[] b = bout.toByteArray();
                    File file = new File(FileUtil.getSaveTempFileCache(context), "study_" + id);
                    out = new FileOutputStream(file);
                    out.write(b);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (oout != null) {
                            oout.close();
                        }
                        if (bout != null) {
                            bout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns null when study_<id> is missing or when opening, deserializing or the class check
     * fails; the caller casts the result. Because writeStudy writes in the background, a read
     * right after a write may still see the previous file or none.
     */
    public static Object readStudy(Context context, String id) {
        try {
            File file = new File(FileUtil.getSaveTempFileCache(context), "study_" + id);
            if (!file.exists()){
                return null;
            }
            FileInputStream in = new FileInputStream(file);
            // Only the classes a saved study is made of are read; any other class in the file is refused.
            ObjectInputStream oin = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.startsWith("com.sydanex.tech.testbest.entity.") && !Arrays.asList("java.util.ArrayList",
                            "java.util.HashMap", "java.util.LinkedHashMap", "[Ljava.lang.String;").contains(name)) {
                        throw new InvalidClassException(name, "not part of a saved study");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object study = oin.readObject();
            in.close();
            oin.close();
            return study;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Looks for study_ + id + categroyName, so it matches a file from writeStudy only when the id
     * given there already ends with the same category name.
     */
    public static boolean isCacheFileExsit(Context context,String id,String categroyName){
            File file = new File (FileUtil.getSaveTempFileCache (context),"study_"+id+categroyName);
            return file.exists ();

    }
    /**
     * 生成对应的cache文件
     */
    public static final File generateCacheFile(Context context, String filenName) {
        // The returned File is only a path inside the question cache folder and nothing is created
        // at it. Before returning, the .nomedia entry under the testbestielts folder is made to
        // exist.
        File rootFile = getSaveFileCache(context);
        File f = getOwnCacheDirectory(context, NO_MEIDA);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 当sd卡可用情况下，选用外部缓存目录
        return rootFile != null ? new File(rootFile, filenName) : null;
    }

    /**
     * 将文件转换成字节输出
     */
    public static final byte[] fileConvertByte(File file) throws IOException {
        // Reads one byte per call. A read of length 1 returns 1, or -1 at end of file, so the loop
        // stops at the end, and an empty file gives an empty array.
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] b = new byte[1];
        int res = inputStream.read(b, 0, 1);
        while (res > 0) {
            bout.write(b);
            res = inputStream.read(b, 0, 1);
        }
        inputStream.close();
        bout.close();
        return bout.toByteArray();
    }

    /**
     * 删除缓存文件
     */
    public static void deleteCacheFile(Context context) {
        // Removes the question cache folder and everything under it. On internal fallback that
        // folder is the app's cache directory itself.
        File file = getSaveFileCache(context);
        if (file != null) {
            deleteFile(file);
        }

    }

    /**
     * 递归删除文件或文件夹（包括文件夹本身）
     */
    public static void deleteFile(File file) {
        // Children are deleted before their directory because File.delete only removes empty
        // directories.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        } else {
            System.out.println("所删除的文件不存在");
        }
    }

    /**
     * crash文件所在地址
     */
    public static final File getCrashCache(Context context) {
        File file = getOwnCacheDirectory(context, CRASH_CACHE);
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }

        }
        try {
            //获取crash的文件数量
            File[] filePathname = file.listFiles();
            // Once the folder holds 10 or more entries, the first five returned by listFiles are
            // deleted, so 12 crash files leave 7. listFiles has no defined order, so which five go
            // is not fixed.
            if (filePathname != null && filePathname.length >= 10) {
                for (int i = 0; i < filePathname.length && i <= 4; i++) {
                    filePathname[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }


}
