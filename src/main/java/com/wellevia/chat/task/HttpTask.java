/*
 * Runs one HTTP request through HttpUtil.request as a queued task and tells its queue how it
 * ended. A success goes to the caller's callback and then queue.complete. A failure uses up one
 * retry and requeues the task while retryCount is positive, and otherwise calls queue.fail. The
 * queue and retryCount fields come from QueueTask.
 */
package com.wellevia.chat.task;

import com.wellevia.chat.core.HttpUtil;
import com.wellevia.chat.util.ChatLogUtils;

import java.util.Map;

public class HttpTask extends QueueTask {

    private HttpUtil.HttpCallback callback;
    private String url;
    private Map<String, String> params;

    public HttpTask(String url, Map<String, String> params, HttpUtil.HttpCallback callback) {
        super(url);
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        ChatLogUtils.debug("HttpTask " + "执行: " + url + "   还剩:" + getRetryCount() + "次 尝试机会");
        HttpUtil.request(url, params, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                // callback may be null, and the queue is still told the task completed.
                if (callback!= null) {
                    callback.onSuccess(body);
                }
                // 执行完毕
                queue.complete(HttpTask.this);
            }

            @Override
            public void onFail(int code, String message) {
                //还有重试次数则重新加入队列 否则直接回调错误
                if (retryCount > 0){
                    retryCount--;
                    // 重新加入队列等待执行
                    queue.requeue(HttpTask.this);
                    ChatLogUtils.debug("HttpTask " + "失败加入任务栈 等待执行: "+ url+ "   还剩:"+ retryCount + "次 尝试机会");
                }else {
                    // Only the final failure reaches the caller; earlier ones are retried
                    // silently. The queue is told either way.
                    if (callback != null) {
                        callback.onFail(code,message);
                    }
                    queue.fail(HttpTask.this);
                }
            }
        });
    }
}
