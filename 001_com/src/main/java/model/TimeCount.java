/*
 * Plain mutable holder pairing a timestamp with a count, both set by the constructor.
 */
package model;

/**
 * 记录时间点与计数
 *
 */
public class TimeCount {

    // 时间点
    public long timestamp;

    // 计数
    public int count;

    public TimeCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
