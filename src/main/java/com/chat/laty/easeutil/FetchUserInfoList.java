/*
 * Process-wide queue that feeds FetchUserRunnable: producers add names without blocking, and the
 * worker waits for the next one.
 */
package com.chat.laty.easeutil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 待从服务器获取资料的环信用户名队列；同一个名字排队期间只放一次
 */
public class FetchUserInfoList {

    private static FetchUserInfoList mInstance;

    private final LinkedBlockingQueue<String> mUserIds = new LinkedBlockingQueue<>();

    private FetchUserInfoList() {
    }

    public static FetchUserInfoList getInstance() {
        if (null == mInstance) {
            synchronized (FetchUserInfoList.class) {
                if (null == mInstance) {
                    mInstance = new FetchUserInfoList();
                }
            }
        }
        return mInstance;
    }

    public synchronized void addUserId(String userId) {
        // The check and the offer run under one lock, so a name is not queued twice; once it has
        // been taken it may be queued again.
        if (userId == null || mUserIds.contains(userId)) {
            return;
        }
        mUserIds.offer(userId);
    }

    /**
     * 取出下一个用户名，队列为空时等待
     */
    public String takeUserId() throws InterruptedException {
        return mUserIds.take();
    }
}
