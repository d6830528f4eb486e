/*
 * Orders DownloadInfo items by download state, and by total download size ascending when the
 * states match. Across different states, 1 ranks first, then 2, 3, 4, 5, and 6 last. A left state
 * outside 1 to 6 yields -1 against any of those, and sizes decide when both sides are outside.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

import java.util.Comparator;

class DownloadInfoComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareInfo((DownloadInfo) lhs, (DownloadInfo) rhs);
    }

    /**
     * Example: lhs in state 3 and rhs in state 2 gives 1, so rhs sorts first. Equal states with
     * sizes 500 and 200 give a positive result, so the 200 item sorts first.
     */
    public int compareInfo(DownloadInfo lhs, DownloadInfo rhs) {
        int result = -1;
        // 相同状态
        if (lhs.getDownloadState() == rhs.getDownloadState()) {
            result = Long.compare(lhs.getDownloadSizeTotal(), rhs.getDownloadSizeTotal());
        } else if (lhs.getDownloadState() == 1) {
            result = -1;
        } else if (lhs.getDownloadState() == 2) {
            if (rhs.getDownloadState() == 1) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (lhs.getDownloadState() == 3) {
            if (rhs.getDownloadState() == 1 || rhs.getDownloadState() == 2) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (lhs.getDownloadState() == 4) {
            if (rhs.getDownloadState() == 1 || rhs.getDownloadState() == 2 || rhs.getDownloadState() == 3) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (lhs.getDownloadState() == 5) {
            if (rhs.getDownloadState() == 1 || rhs.getDownloadState() == 2 || rhs.getDownloadState() == 3
                    || rhs.getDownloadState() == 4) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (lhs.getDownloadState() == 6) {
            result = 1;
        } else if (rhs.getDownloadState() == 1 || rhs.getDownloadState() == 2 || rhs.getDownloadState() == 3
                || rhs.getDownloadState() == 4 || rhs.getDownloadState() == 5 || rhs.getDownloadState() == 6) {
            result = -1;
        } else {
            result = Long.compare(lhs.getDownloadSizeTotal(), rhs.getDownloadSizeTotal());
        }
        return result;
    }
}
