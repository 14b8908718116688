/*
 * Holds the external cache path ending in "/", built once when FileUtil is first used, so
 * App.onCreate must have run before that.
 */
package cn.tellazo.puercha.util;

import cn.tellazo.puercha.App;

public class FileUtil {

    /**
     * 外部存储上的应用缓存目录, 以 / 结尾
     */
    public static final String FILE_CACHE_DIR = App.getInstance().getExternalCacheDir().getAbsolutePath() + "/";
}
