package app.storage;

import android.content.Context;

import java.io.File;

import app.build.StringDecoder;

public abstract class FileLocator {

    //region 核心函数

    /**
     * 获取文件路径
     *
     * @param context 上下文环境
     * @return 文件的完整路径
     */
    public static final String getFilePath(final Context context) {
        final File file = new File(context.getFilesDir(), FILE_NAME);
        return file.getAbsolutePath();
    }
    //endregion

    private static final String FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String CLASS_NAME = FileLocator.class.getName();
}
