/*
 * Moves an ImageIndicatorView from page to page through a Handler. loop waits startTime, then
 * playTask advances to the next page every intervalTime and wraps to page 0. Each wrap counts as
 * one loop, and playing stops once broadcastTimes loops are done. Only one manager plays per view:
 * loop stops the manager stored in the view's playManager field and takes its place.
 */
package com.solrolio.caixiangji.ui.mageIndicatorView;

import android.os.Handler;

/**
 * ImageIndicatorView的自动轮播：开始前等待一段时间，之后每隔一段时间切到下一页，
 * 最后一页之后回到第一页，每回到第一页计为循环一次
 */
public class AutoPlayManager {

    private ImageIndicatorView indicatorView;
    private boolean broadcastEnable;
    /**
     * 循环次数
     */
    private int broadcastTimes;
    /**
     * 开始轮播前的等待时间（毫秒）
     */
    private long startTime;
    /**
     * 切换间隔（毫秒）
     */
    private long intervalTime;
    private int loopCount;
    private Handler handler = new Handler();

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int total = indicatorView.getTotalCount();
            // With one page or none, nothing moves and the task is not reposted.
            if (total <= 1) {
                return;
            }
            // Example with 3 pages: page 2 goes to 0, which counts as one loop.
            int next = (indicatorView.getCurrentIndex() + 1) % total;
            indicatorView.setCurrentItem(next);
            if (next == 0) {
                loopCount++;
                if (loopCount >= broadcastTimes) {
                    // Returning without reposting ends playback; a later loop call starts again
                    // with the count reset.
                    return;
                }
            }
            handler.postDelayed(this, intervalTime);
        }
    };

    public AutoPlayManager(ImageIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    public void setBroadcastEnable(boolean enable) {
        broadcastEnable = enable;
    }

    public void setBroadcastTimes(int times) {
        broadcastTimes = times;
    }

    /**
     * @param startMs    开始轮播前的等待时间（毫秒）
     * @param intervalMs 每页的切换间隔（毫秒）
     */
    public void setBroadcastTimeInterval(long startMs, long intervalMs) {
        startTime = startMs;
        intervalTime = intervalMs;
    }

    /**
     * 开始轮播，同一ImageIndicatorView上之前的轮播随之停止
     */
    public void loop() {
        if (!broadcastEnable) {
            return;
        }
        // Stops the previous manager's pending task before this one takes over the view.
        if (indicatorView.playManager != null) {
            indicatorView.playManager.stop();
        }
        indicatorView.playManager = this;
        loopCount = 0;
        handler.postDelayed(playTask, startTime);
    }

    private void stop() {
        handler.removeCallbacks(playTask);
    }
}
