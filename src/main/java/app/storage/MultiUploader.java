/*
 * Uploads a list of local files one at a time through the Qiniu upload SDK and reports progress,
 * counts, errors and completion to a listener. start() resets the counters and sums the file
 * sizes. It finishes at once for keepOriginal, an empty list, or a list where every path matches
 * the skip prefixes; otherwise it calls notifyStart and fetches a token, whose success callback
 * begins uploadFrom(0). Each successful upload records the path in keyMap and resultMap and starts
 * the next index, so files go strictly in order and any error ends the chain after notifyError. A
 * CountDownTimer simulates progress up to 95 percent alongside the SDK's real progress, and both
 * share currentFileProgress and progressTimer.
 */
package app.storage;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.build.StringDecoder;
import app.api.request.module.TokenStore;
import app.api.core.CallbackAdapter;
import app.upload.model.UploadInfo;
import app.framework.core.network.response.base.ApiResponse;
import app.util.HashUtils;

import org.json.JSONObject;

/**
 * 支持多文件上传，自动获取上传Token，返回文件链接列表
 */
public class MultiUploader<T> {
    /**
     * Returned by the cancellation signal of every upload; start() resets it to false and cancel()
     * sets it to true.
     */
    private boolean cancelled = false;
    /**
     * Shared by the simulation timer and both SDK callbacks, each of which cancels and nulls it;
     * uploadFile cancels any earlier timer before creating one, so at most one exists at a time.
     */
    private CountDownTimer progressTimer;
    /**
     * Percent (0-100) already reported for the current file; reset to 0 per file and raised by
     * both real progress and timer ticks.
     */
    private int currentFileProgress = 0;
    /**
     * Last byte count dispatched; a new file captures it as baseBytes, so its progress adds on
     * top. It is only updated while a listener is set.
     */
    private long uploadedBytes;
    /**
     * Sum of the lengths of non-skipped files, filled by totalSize() during start() and sent as
     * the total to onProgress.
     */
    private long totalSize;
    /**
     * Local path to result string: the path itself for skipped paths, otherwise resultKeyPrefix
     * plus the uploaded key; its size is the finished count given to notifyCount.
     */
    public HashMap<String,String> resultMap = new HashMap<String,String>();
    public HashMap<String,String> keyMap = new HashMap<String,String>();

    /**
     * 上传文件监听器
     */
    public UploadListener<T> listener;

    /**
     * 待上传的文件路径列表
     */
    public List<String> filePaths;

    /**
     * 上传凭证
     */
    public String uploadToken;

    /**
     * 上传文件Key前缀
     */
    public String keyPrefix;
    /**
     * 上次上传成功的文件Key
     */
    public String lastKey;
    /**
     * 上传返回结果前缀
     */
    public String resultKeyPrefix;

    /**
     * 是否返回原始地址
     */
    public boolean keepOriginal = false;

    /**
     * Passed to FileLocator to pick the directory for the resume recorder, so it must be set
     * before start() when any file will upload.
     */
    public Context context;

    /**
     * Drives the sequential chain: called with 0 once the token arrives and with index + 1 after
     * each success or skip; past the last index it tells the listener, then calls onAllDone.
     */
    private void uploadFrom(final int index) {
        if (index >= filePaths.size()) {
            notifyAllComplete();
            onAllDone();
            return;
        }
        String filePath = filePaths.get(index);
        uploadFile(filePath, index);
    }

    private void uploadFile(final String filePath,final int index) {

        if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                ) {
            // Prefixed paths are not uploaded but count as finished, so they appear in the count
            // and in getResultPaths; the next index starts synchronously.
            resultMap.put(filePath,filePath);
            keyMap.put(filePath,filePath);
            notifyCount(resultMap.size());
            uploadFrom(index + 1);
            return;
        }

        try {

            // Bytes reported before this file began: with 2000 bytes done and a 1000-byte file at
            // 50 percent, 2000 + 500 = 2500 is dispatched.
            final long baseBytes = uploadedBytes;
            final long fileLength = (new File(filePath)).length();
            //进度条相关
            currentFileProgress = 0;
            com.qiniu.android.storage.UploadOptions options = new com.qiniu.android.storage.UploadOptions(
                    null, null, false,
                    new com.qiniu.android.storage.UpProgressHandler() {
                        public void progress(String key, double percent) {
                            int currPercent = (int) (percent * 100);
                            // At exactly 95 the simulation timer stops and currentFileProgress
                            // drops to 0, so this 95 and every later real value pass the check
                            // below and get reported.
                            if (currPercent == 95) {
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                    progressTimer = null;
                                }
                                currentFileProgress = 0;
                            }
                            //报告进度节点
                            if (currPercent > currentFileProgress) {
                                currentFileProgress = currPercent;
                                long currentUploadSize = baseBytes + (long) (percent * fileLength);
                                dispatchProgress(filePath, currentUploadSize);
                            }
                        }
                    }, new com.qiniu.android.storage.UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    //是否取消上传
                    return cancelled;
                }
            });

            // The key generator returns the content MD5 regardless of path, so re-uploading
            // identical content reuses the same resume record.
            com.qiniu.android.storage.persistent.FileRecorder fileRecorder =
                    new com.qiniu.android.storage.persistent.FileRecorder(FileLocator.getFilePath(context));

            final File file = new File(filePath);
            final long times = System.currentTimeMillis();
            final String fileMd5 = HashUtils.digestOfFile(file);
            // The storage key is the server-given keyPrefix followed by the MD5 of the whole file,
            // which is read before the upload starts; identical files get identical keys.
            final String saveKey = keyPrefix + fileMd5;
            //以文件MD5作为断点记录的key
            com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder();

            com.qiniu.android.storage.KeyGenerator keyGen = new com.qiniu.android.storage.KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return fileMd5;
                }
            };

            com.qiniu.android.storage.Configuration config = builder.recorder(fileRecorder, keyGen).build();

            // A new manager is built per file with this recorder configuration; the outcome of put
            // arrives in the completion handler below.
            com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager(config);
            uploadManager.put(file, saveKey, uploadToken,
                    new com.qiniu.android.storage.UpCompletionHandler() {
                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                            // Every completion, success or failure, stops the simulation first.
                            if (progressTimer != null) {
                                progressTimer.cancel();
                                progressTimer = null;
                            }
                            // A null info reports an error and stops the chain; no later file is
                            // attempted. Every other non-OK branch below ends the same way.
                            if (info == null) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                return;
                            }
                            // These specific status codes are tested before the generic network
                            // and server checks, so each keeps its own message.
                            if (-6 == info.statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (-5 == info.statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (-4 == info.statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (-3 == info.statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (-2 == info.statusCode) {
                                // This code sends an empty message to the listener.
                                notifyError("");
                            } else if (info.isNetworkBroken()) {
                                //网络连接错误
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isServerError()) {
                                //服务端错误
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isNotQiniu()) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isOK()) {
                                // lastKey and both maps are updated before notifyCount, so the
                                // count includes this file and all skipped ones.
                                lastKey = key;
                                //映射本地路径和Key
                                keyMap.put(filePath,key);
                                // With resultKeyPrefix "d/" and key "k" the stored result is
                                // "d/k"; with an empty prefix it is just "k".
                                String fileUrl = TextUtils.isEmpty(resultKeyPrefix) ? key : resultKeyPrefix + key;
                                //映射本地路径和结果URL路径
                                resultMap.put(filePath,fileUrl);
                                notifyCount(resultMap.size());
                                // The next upload starts from inside this callback.
                                uploadFrom(index + 1);
                            } else {
                                //未知错误
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        }
                    }, options);
            //进度条相关
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            // Ticks every 100 ms for up to 60 s, adding one percent per tick, so without real
            // progress it reaches the 95 cap after about 9.5 s. For example, 10 ticks on a
            // 1000-byte file with baseBytes 0 report 100 bytes.
            progressTimer = new CountDownTimer(60 * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //模拟进度，避免进度条看起来卡住
                    currentFileProgress++;
                    long currentUploadSize = baseBytes + (long) ((currentFileProgress / 100.0d) * fileLength);
                    dispatchProgress(filePath, currentUploadSize);
                    // The cap keeps the simulation from claiming completion; percentages above 95
                    // come only from real progress.
                    if (currentFileProgress >= 95) {
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            progressTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example while hashing the file, reports an empty message and
            // stops the chain.
            notifyError("");
        }
    }

    private void notifyAllComplete() {
        if (listener != null) {
            listener.onAllComplete();
        }
    }


    /**
     * The stored token, key prefix and domain are all set before uploadFrom(0), so no upload runs
     * without them. On error the server message is forwarded.
     */
    private void fetchUploadToken() {
        TokenStore tokenStore = new TokenStore();
        tokenStore.setCallback(new CallbackAdapter<UploadInfo>() {
            @Override
            public void onSuccess(ApiResponse<UploadInfo> response) {
                uploadToken = response.data.uploadToken;
                keyPrefix = response.data.keyPrefix;
                //公开文件前缀，即domain
                resultKeyPrefix = response.data.domain;
                uploadFrom(0);
            }

            @Override
            public void onError(ApiResponse<UploadInfo> response) {
                notifyError(response.msg);
            }
        });
        tokenStore.load();
    }

    /**
     * Reports finished files against the list length, using 0 when the list is null.
     */
    private void notifyCount(final int count) {
        if (listener != null) {
            int size = filePaths != null ? filePaths.size() : 0;
            listener.onFileProgress(count, size);
        }
    }

    //累加待上传文件的总大小
    private void totalSize() {
        // Only adds to the field; start() zeroes it first so repeated starts do not accumulate.
        // Skipped paths are left out because they are never uploaded.
        if (filePaths != null && !filePaths.isEmpty()) {
            for (String filePath : filePaths) {
                if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        ) {
                    continue;
                }
                long fileLength = new File(filePath).length();
                totalSize += fileLength;
            }
        }
    }

    /**
     * True as soon as one path matches neither prefix; false for a null list, an empty list or one
     * where every path matches.
     */
    private boolean needLoadUploadToken() {
        if (filePaths != null && !filePaths.isEmpty()) {
            boolean result = false;
            for (String filePath : filePaths) {
                if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        ) {
                    continue;
                }
                return true;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * The listener receives the total and the current byte count, never the path.
     */
    private void dispatchProgress(String filePath, long currentUploadSize) {
        if (listener != null) {
            uploadedBytes = currentUploadSize;
            listener.onProgress(totalSize, currentUploadSize);
        }
    }

    private static final String EMPTY = "";

    public void setListener(UploadListener<T> listener) {
        this.listener = listener;
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void notifyError(final String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }

    public void notifySuccess(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    public boolean isSupported() {
        //是否支持
        return true;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the list in input order from resultMap, leaving out paths that never got a result,
     * such as those after a failed upload. With keepOriginal the input list itself is returned.
     */
    public List<String> getResultPaths() {
        if (filePaths == null) {
            return null;
        }
        if (keepOriginal) {
            return filePaths;
        }
        List<String> resultPaths = new ArrayList<String>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (resultMap.containsKey(filePaths.get(i))) {
                String resultPath = resultMap.get(filePaths.get(i));
                if (!(resultPath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || resultPath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        )) {
                    // For uploaded results, strips resultKeyPrefix plus a decoded separator when
                    // present, so the caller gets the bare key.
                    if (!TextUtils.isEmpty(resultKeyPrefix)) {
                        String prefix = resultKeyPrefix + StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (resultPath.startsWith(prefix)) {
                            resultPath = resultPath.substring(prefix.length());
                        }
                    }
                } else {
                    // For prefixed results, keeps only the text after the first occurrence of the
                    // decoded marker, or the whole string if the marker is absent.
                    int index = resultPath.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (index != -1) {
                        resultPath = resultPath.substring(index + StringDecoder.decode(new byte[]{}, new byte[]{}).length());
                    }
                }
                resultPaths.add(resultPath);
            }
        }
        return resultPaths;
    }

    /**
     * Counters are reset on every call, but resultMap and keyMap keep entries from earlier runs.
     */
    public void start() {
        cancelled = false;
        uploadedBytes = 0;
        totalSize = 0;
        // keepOriginal finishes without filling resultMap; getResultPaths then returns filePaths
        // unchanged.
        if (keepOriginal) {
            notifyAllComplete();
            onAllDone();
            return;
        }
        if (filePaths == null || filePaths.isEmpty()) {
            notifyAllComplete();
            onAllDone();
        } else {
            totalSize();
            // When nothing needs uploading, every path maps to itself and completion is reported
            // without notifyStart or a token request.
            if (!needLoadUploadToken()) {
                if (filePaths != null && !filePaths.isEmpty()) {
                    for (String filePath : filePaths) {
                        resultMap.put(filePath, filePath);
                        keyMap.put(filePath, filePath);
                    }
                }
                notifyAllComplete();
                onAllDone();
                return;
            }

            notifyStart();
            //获取上传Token，并开始上传文件
            fetchUploadToken();
        }
    }

    //取消上传
    public void cancel() {
        // The flag is read through the cancellation signal of the running upload.
        cancelled = true;
    }

    //全部上传完成后的回调，子类可重写
    public void onAllDone() {
    }
}
