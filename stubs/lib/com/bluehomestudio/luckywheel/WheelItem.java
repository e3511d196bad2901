// Stand-in for the LuckyWheel library's wheel item (not served here).
package com.bluehomestudio.luckywheel;

public class WheelItem {
}
