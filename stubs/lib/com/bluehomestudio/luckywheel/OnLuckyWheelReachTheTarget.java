// Stand-in for the LuckyWheel library's listener (not served here).
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
