// Stand-in for the LuckyWheel library (not served here): a view that turns to a wheel item.
package com.bluehomestudio.luckywheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends ImageView {
    private final List<WheelItem> wheelItems = new ArrayList<>();
    private OnLuckyWheelReachTheTarget onLuckyWheelReachTheTarget;

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> items) {
        wheelItems.addAll(items);
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget target) {
        onLuckyWheelReachTheTarget = target;
    }

    // five whole turns, then on until item number (counted from 1) is on top; with no items it stops where it began
    public void rotateWheelTo(int number) {
        float itemAngle = wheelItems.isEmpty() ? 0 : 360f / wheelItems.size();
        setRotation(0);
        animate().rotation(5 * 360 - (number - 1) * itemAngle).setDuration(3000).withEndAction(new Runnable() {
            @Override
            public void run() {
                onLuckyWheelReachTheTarget.onReachTarget();
            }
        });
    }
}
