package com.evmelor.tatala.util;

import android.os.SystemClock;

/**
 * This class measures time spent on frame, drawing, swap buffers,
 * and update.
 */
public class ProfileRecorder {
    /** delta time for overall frame */
    public static final int PROFILE_FRAME = 0;
    /** delta time for draw */
    public static final int PROFILE_DRAW = 1;
    /** delta time for swap buffers */
    public static final int PROFILE_SWAP_BUFFERS = 2;
    /** delta time for update */
    public static final int PROFILE_UPDATE = 3;

    private static final int PROFILE_COUNT = 4;

    private ProfileRecord[] mProfiles;
    private int mFrameCount;
    private boolean resetIssued = false;

    {
        mProfiles = new ProfileRecord[PROFILE_COUNT];

        for (int x=0; x<PROFILE_COUNT; x++) {
            mProfiles[x] = new ProfileRecord();
        }
    }

    /**
     * The holder class loads on first call, so the instance is created lazily and JVM class
     * initialization makes that thread-safe.
     */
    public static ProfileRecorder getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        // Initialized on first use
        public static final ProfileRecorder instance = new ProfileRecorder();
    }

    private ProfileRecorder() {}

    public synchronized void start(int profile) {
        // Indices at or above PROFILE_COUNT are ignored.
        if (profile < PROFILE_COUNT) {
            mProfiles[profile].start(SystemClock.uptimeMillis());
        }

        // Any start clears a pending reset, so frame counts are recorded again only after a fresh
        // interval has begun. Each profile's stops wait for that profile's own start.
        if (resetIssued) {
            resetIssued = false;
        }
    }

    public synchronized void stop(int profile) {
        // Ignored after resetAll until the next start, and per profile until its own start.
        if (resetIssued) {
            return;
        }

        if (profile < PROFILE_COUNT) {
            mProfiles[profile].stop(SystemClock.uptimeMillis());
        }
    }

    /**
     * Counts frames for the averages, but not while a reset is pending.
     */
    public synchronized void endFrame() {
        if (resetIssued) {
            return;
        }

        mFrameCount++;
    }

    /**
     * Issues a reset, zeros counters, and erases recorded measurements.
     */
    public synchronized void resetAll() {
        for (int x=0; x<PROFILE_COUNT; x++) {
            mProfiles[x].reset();
        }
        mFrameCount = 0;
        resetIssued = true;
    }

    /**
     * Gets the average time of recorded period.
     * This value would be reset after invoking
     * {@link #resetAll()}.
     *
     * @param profileType PROFILE_DRAW, PROFILE_SWAP_BUFFERS, PROFILE_UPDATE, or PROFILE_FRAME
     * @return the average time spent with the profile type
     */
    public synchronized long getAverageTime(int profileType) {
        // Each profile's total is divided by the shared frame count, e.g. 480 ms over 30 frames
        // gives 16; integer division truncates.
        return (profileType < PROFILE_COUNT)? mProfiles[profileType].getAverageTime(mFrameCount): 0;
    }

    /**
     * Gets minimal time of recorded period
     * This value would be reset after invoking
     * {@link #resetAll()}.
     *
     * @param profileType PROFILE_DRAW, PROFILE_SWAP_BUFFERS, PROFILE_UPDATE, or PROFILE_FRAME
     * @return minimal time spent with the profile type
     */
    public synchronized long getMinTime(int profileType) {
        return (profileType < PROFILE_COUNT)? mProfiles[profileType].getMinTime(): 0;
    }

    public synchronized long getMaxTime(int profileType) {
        return (profileType < PROFILE_COUNT)? mProfiles[profileType].getMaxTime(): 0;
    }

    /**
     * Accumulates one profile's timings, in milliseconds from SystemClock.uptimeMillis.
     */
    protected class ProfileRecord {
        private long mStartTime;
        private long mTotalTime;
        private long mMinTime;
        private long mMaxTime;
        private boolean mSampled;

        public void start(long startTime) {
            mStartTime = startTime;
        }

        public void stop(long endTime) {
            // Zero means no start since reset; the delta would be the whole uptime.
            if (mStartTime == 0) {
                return;
            }
            long timeDelta = endTime - mStartTime;
            mTotalTime += timeDelta;

            // The first delta since reset always sets both min and max.
            if (!mSampled || timeDelta < mMinTime) {
                mMinTime = timeDelta;
            }

            if (mMaxTime == 0 || timeDelta > mMaxTime) {
                mMaxTime = timeDelta;
            }
            mSampled = true;
        }

        /**
         * Gets the average time of recorded period.
         * This value would be reset after invoking
         * {@link #startNewProfilePeriod()} method.
         *
         * @return the average time
         */
        public long getAverageTime(int frameCount) {
            return (frameCount > 0)? mTotalTime / frameCount: 0;
        }

        public long getMinTime() {
            return mMinTime;
        }

        public long getMaxTime() {
            return mMaxTime;
        }

        /**
         * Issues new period, the accumulated total time is reset.
         */
        public void startNewProfilePeriod() {
            mTotalTime = 0;
        }

        /**
         * Resets to the initial state.
         */
        public void reset() {
            mTotalTime = 0;
            mStartTime = 0;
            mMinTime = 0;
            mMaxTime = 0;
            mSampled = false;
        }
    }
}
